/*
 * Sends a registration request with auth type "RG" to "UserManage". The password is RSA-encrypted
 * once in the constructor, and prepareParams adds msisdn, encpasswd, the optional validcode and
 * cert, and appid.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.util.RsaKeyManager;

import java.util.Map;

/**
 * 注册
 * 
 *
 */
public class RegisterRequest extends AuthRequest {
	
	private String msisdn;
	private String encPasswd;
	private String validCode;
	private String cert;
	private String appId;
	
	public RegisterRequest(Context context, String msisdn, String passwd, String validCode,
			String cert,String appId) {
		super(context, "RG", "UserManage",appId);

		this.msisdn = msisdn;
		// Because it is encrypted here, the plain password is never held in a field of this class.
		this.encPasswd = RsaKeyManager.getInstance(this.context).encrypt(passwd);
		this.validCode = validCode;
		this.cert = cert;
		this.appId=appId;
	}

	@Override
	protected void prepareParams() {
		params.put("msisdn", msisdn);
		params.put("encpasswd", encPasswd);
		// A null or empty validCode or cert is left out of the request rather than sent blank.
		if (!TextUtils.isEmpty(validCode)) {
			params.put("validcode", validCode);
		}
		if (!TextUtils.isEmpty(cert)) {
			params.put("cert", cert);
		}
		params.put("appid",appId);
	}

	@Override
	protected void handleResponse(Map<String, String> rspParams) {
		handleResultCode(rspParams);
	}

	@Override
	protected boolean saveCredentials(String passid, String nonce, long lifetime,
			String btid, String expiretime, long sqn, String wwwAuthHeader,
			String mac) {
		return false;
	}



	@Override
	protected void handleRawResponse(String rawRspStr) {
		
	}
}
