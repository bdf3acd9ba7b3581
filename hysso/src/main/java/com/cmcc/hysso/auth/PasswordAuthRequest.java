/*
 * Builds the password login request for the UP and UPAnd auth types. The constructor keeps the
 * plain password and a per-instance cnonce. prepareParams RSA-encrypts both and sends them with
 * the user name, isSipApp and appid. saveCredentials checks the reply by passing an MD5 of user
 * name and password, the server nonce and the same cnonce to KeyHandlerNative.verifyHmacSha256.
 * Response maps go to handleAuthResponse, and raw responses are ignored.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 口令方式授权.
 * <p>用于UP，UPAnd方式登录授权.
 * <p>此类处理基本认证请求。
 *
 */
public class PasswordAuthRequest extends AuthRequest {

	private String password;
	private String encPasswd;
	private String isSipApp;
	/**
	 * Fixed for the life of the instance, so the value sent encrypted in prepareParams is the same
	 * one later given to the HMAC check.
	 */
	private String cnonce;
	/**
	 * Kept per request: prepareParams and saveCredentials read this request's values.
	 */
	public String appId;
	private String requestedAuthType;
	
	/**
	 * 构造方法.
	 *
	 * @param context Context
	 * @param userName 用户名
	 * @param password 密码
	 * @param isSipApp isSipApp
	 * @param authType 认证类型
	 * @param appId appid
	 */
	public PasswordAuthRequest(Context context, String userName, String password, String isSipApp, String authType,String appId) {
		super(context, authType, appId);
		this.userName = userName;
		this.password = password;
		// MD5 hex of a SecureRandom long, so each request gets a fresh 32-character value.
		this.cnonce = Md5Util.md5Hex(Long.toString(new SecureRandom().nextLong()));
		this.isSipApp = isSipApp;
		this.appId = appId;
		requestedAuthType = authType;
	}

	@Override
	protected void prepareParams() {
		LogUtil.logInfo("doPrepareParams for authType : " + requestedAuthType);
		// The plain password stays in its field after this, because saveCredentials hashes it
		// again.
		encPasswd = RsaKeyManager.getInstance(context).encrypt(password);
		params.put("username", userName);
		params.put("enccnonce", RsaKeyManager.getInstance(context).encrypt(cnonce));
		params.put("encpasswd", this.encPasswd);
		params.put("isSipApp", this.isSipApp);
		params.put("appid",appId);
	}

	public void setUpAndEnabled(boolean isUPAndEnable) {
		if(isUPAndEnable){
			// Only the instance authType changes; the logged requestedAuthType keeps the constructor
			// value.
			this.authType = "UPAnd";
		}else{
			this.authType = "UP";
		}
	}
	
	@Override
	protected void handleResponse(Map<String, String> rspParams) {
		handleAuthResponse(rspParams);
	}


	@Override
	protected boolean saveCredentials(String passid, String nonce,
			long lifetime, String btid, String expiretime,
			long sqn, String wwwAuthHeader, String mac) {
		// 校验nonce
		if (TextUtils.isEmpty(nonce)) {
			// 无nonce
			LogUtil.logInfo( "nonce is null");
			// TextUtils.isEmpty treats null and empty alike, so either rejects the reply before
			// any hashing.
			return false;
		}
		String ha1 = Md5Util.md5Hex(
				userName + ":sso.example:" + password);
		LogUtil.logInfo("result : kslifetime=" + lifetime + ",sqn=" + sqn);
		//HASH值验证
	return KeyHandlerNative.verifyHmacSha256(appId,passid,ha1, nonce, this.cnonce, lifetime, btid, sqn, wwwAuthHeader,
				mac);
	}

	@Override
	protected void handleRawResponse(String rawRspStr) {
		
	}

}
