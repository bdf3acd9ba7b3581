/*
 * Sends a CP request under the header name "UserManage": the constructor RSA-encrypts the old and
 * new passwords once, prepareParams sends them with msisdn and appid, and the reply is reduced to
 * its result code through handleResultCode.
 */
package com.cmcc.hysso.auth;

import android.content.Context;

import java.util.Map;

import com.cmcc.hysso.util.RsaKeyManager;

public class ChangePasswordRequest extends AuthRequest {

    private String msisdn;
    private String encOldPassword;
    private String encNewPassword;
    /**
     * Shadows the base appId; prepareParams copies it into params, which is where start reads it.
     */
    private String appId;

    public ChangePasswordRequest(Context context, String msisdn, String oldPassword, String newPassword, String appid) {
        super(context, "CP", "UserManage", appid);
        this.msisdn = msisdn;  //用户手机号码
        this.encOldPassword = RsaKeyManager.getInstance(context).encrypt(oldPassword); //加密旧密码
        this.encNewPassword = RsaKeyManager.getInstance(context).encrypt(newPassword);  //加密新密码
        this.appId = appid;
    }
    
    @Override
    protected void prepareParams() {
        params.put("msisdn", msisdn);
        params.put("encoldpasswd", encOldPassword);
        params.put("encpasswd", encNewPassword);
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> response) {

        handleResultCode(response);
    }
    
    /**
     * This request returns no credentials, so nothing is saved.
     */
    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid, String expiretime,
    		 long sqn, String wwwAuthHeader ,String mac) {
    	
    	return false;
    }

	@Override
	protected void handleRawResponse(String rawResponse) {}

}
