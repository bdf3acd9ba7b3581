/*
 * Builds the phone number supplement request, auth type "SUP", following the password login flow.
 * It uses a per-instance cnonce and RSA-encrypts the password and cnonce in prepareParams, along
 * with user name, province, isSipApp and appid. saveCredentials passes an MD5 of user name and
 * password, the server nonce and the cnonce to KeyHandlerNative.verifyHmacSha512. Response maps go
 * to handleAuthResponse.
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
 * 手机号补录请求
 * <p>使用此类，请谨慎。只用于补录功能时方才调用
 * 
 *
 */
public class SupplementRequest extends AuthRequest {
	private String password;
	private String cnonce;
	private String province;
	private String isSipApp;
	/**
	 * Kept per request: both prepareParams and saveCredentials read this request's value.
	 */
	public String appId;
	/**
	 * 构造方法。
	 *
	 * @param context Context
	 * @param userName 用户名
	 * @param password 密码
	 * @param province 省份
	 * @param isSipApp isSipApp
	 */
	public SupplementRequest(Context context, String userName, String password, String province,
			String isSipApp,String appId) {
		super(context, "SUP",appId);
		this.password = password;
		this.userName = userName;
		this.province = province;
		this.isSipApp = isSipApp;
		// MD5 hex of a SecureRandom long, kept so saveCredentials verifies against the same cnonce
		// that was sent.
		this.cnonce = Md5Util.md5Hex(Long.toString(new SecureRandom().nextLong()));
		this.appId=appId;
	}

	@Override
	protected void prepareParams() {
		params.put("username", userName);
		params.put("encpasswd", RsaKeyManager.getInstance(context).encrypt(password));
		params.put("province", province);
		params.put("enccnonce", RsaKeyManager.getInstance(context).encrypt( cnonce));
		params.put("isSipApp", this.isSipApp);
		params.put("appid",appId);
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
			// A null or empty nonce fails the check without calling the native verifier.
			return false;
		}
		
		// Hashes the plain password held since construction, in the same user name, literal,
		// password layout as password login.
		String ha1 = Md5Util.md5Hex(userName + ":sso.example:" + password);
		LogUtil.logInfo("result : kslifetime=" + lifetime);

		return KeyHandlerNative.verifyHmacSha512(appId, passid, ha1, nonce, this.cnonce, lifetime, btid, sqn,
				wwwAuthHeader, mac);
	}

	@Override
	protected void handleRawResponse(String rawRspStr) {
		
	}
}
