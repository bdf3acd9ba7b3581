/*
 * Requests a verification code with auth type "VC" from "UserManage". prepareParams sends msisdn,
 * msgtype, an RSA-encrypted cnonce and appid, and handleResponse passes the reply to
 * handleResultCode.
 */
package com.cmcc.hysso.auth;

import android.content.Context;

import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

import java.security.SecureRandom;
import java.util.Map;

public class VerifyCodeRequest extends AuthRequest {
	private String msisdn;
	private String msgType;	
	private String cnonce;
	private String appId;
	
	public VerifyCodeRequest(Context context, String msisdn, String msgType,String appId) {
		super(context, "VC", "UserManage",appId);

		this.msisdn = msisdn;
		this.msgType = msgType;
		// MD5 hex of a SecureRandom long. Here it is only sent encrypted, since saveCredentials
		// returns false without checking anything.
		this.cnonce = Md5Util.md5Hex(Long.toString(new SecureRandom().nextLong()));
		this.appId=appId;
	}

	@Override
	protected void prepareParams() {
		params.put("msisdn", msisdn);
		params.put("msgtype", msgType);
		params.put("enccnonce", RsaKeyManager.getInstance(context).encrypt(cnonce));
		params.put("appid",appId);
	}

	@Override
	protected void handleResponse(Map<String, String> rspParams) {
		handleResultCode(rspParams);
	
	}

	@Override
	protected boolean saveCredentials(String passid, String nonce, long lifetime, 
			String btid,
			String expiretime, long sqn, String wwwAuthHeader, String mac) {
		return false;
	}

	@Override
	protected void handleRawResponse(String rawRspStr) {
		
	}
}
