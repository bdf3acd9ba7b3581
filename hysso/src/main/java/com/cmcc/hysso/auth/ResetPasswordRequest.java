/*
 * Sends a password reset with auth type "RP" to "UserManage", built like registration. The new
 * password is RSA-encrypted in the constructor, and prepareParams adds msisdn, encpasswd, the
 * optional validcode and cert, and appid. handleResponse hands the reply to handleResultCode, and
 * no credentials are kept.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.util.RsaKeyManager;

import java.util.Map;

/**
 * 重置密码
 * 
 *
 */
public class ResetPasswordRequest extends AuthRequest {
	
	private String msisdn;
	private String encPasswd;
	private String validCode;
	private String cert;
	
	private String appId;
	/**
	 * 构造方法
	 * @param msisdn 用户m2M名字
	 * @param pssd 用户口令
	 * @param validCode 验证码
	 * @param cert 证书
	 * @param appId appid
	 */
	public ResetPasswordRequest(Context context, String msisdn, String pssd,
			String validCode, String cert,String appId) {
		super(context, "RP", "UserManage",appId);

		this.msisdn = msisdn;
		// Only the encrypted form is kept; the plain pssd argument is not stored.
		this.encPasswd = RsaKeyManager.getInstance(this.context).encrypt(pssd);
		this.validCode = validCode;
		this.cert = cert;
		this.appId = appId;
	}

	@Override
	protected void prepareParams() {
		params.put("msisdn", msisdn);
		params.put("encpasswd", encPasswd);
		// Optional fields are skipped when null or empty.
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
