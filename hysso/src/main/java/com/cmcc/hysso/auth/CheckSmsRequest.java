/*
 * Checks an SMS verification code with a CV request: prepareParams sends msisdn, the code, its
 * type, an RSA-encrypted random nonce and appid. A 103000 reply that carries a cert is passed to
 * the callback with that cert. A reply with no resultCode gives 102222, any other code is reported
 * as is, and a missing cert gives 102211.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.Map;

import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

public class CheckSmsRequest extends AuthRequest {
    
    private String msisdn;
    private String encNonce;
    private String validCode;
    private String msgType;
    private String appId;
    
    public CheckSmsRequest(Context context, String msisdn, String validCode, String msgType, String appid) {
        super(context, "CV", "UserManage", appid); //授权请求类型为CV
        this.msisdn = msisdn;   //用户手机号码
        this.validCode = validCode; //短信验证码
        this.msgType = msgType; //短信验证码类型
        // Generated once per object, so a restarted request sends the same nonce, although it is
        // encrypted again each time.
        this.encNonce = randomHexNonce(); //随机生成nonce
        this.appId = appid;
    }

    /**
     * Turns 16 SecureRandom bytes into 32 lowercase hex characters; for example, byte 0x0A becomes
     * "0a".
     */
    private static String randomHexNonce() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes from printing as ffffff.. values.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    protected void prepareParams() {
        params.put("msisdn", msisdn);
        params.put("validcode", validCode);
        params.put("msgtype", msgType);
        params.put("enccnonce", RsaKeyManager.getInstance(context).encrypt(encNonce));
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> response) {
        if (!response.containsKey("resultCode")) { //判断响应中是否包含resultCode
            notifyResult(102222); //返回无效响应
            return;
        }

        int resultCode = Integer.parseInt(response.get("resultCode")); //获取鉴权返回状态码
        LogUtil.logInfo("CheckSmsHttp, resultCode=" + resultCode);

        // Failure codes go through notifyResult, so they can still trigger the cache-reset
        // restart.
        if (103000 != resultCode) {
            
            notifyResult(resultCode);
            return;
        }
        
        if (!response.containsKey("cert")) {  //响应中不包含鉴权凭证
            
            notifyResult(102211);
            return;
        }
        
        String cert = response.get("cert");  //获取响应的鉴权凭证
        LogUtil.logInfo("CheckSmsHttp, cert = " + cert);
        notifyCert(resultCode, cert);
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid, String expiretime,
    		long sqn, String wwwAuthHeader ,String mac) {
    	
    	return false;
    }

	@Override
	protected void handleRawResponse(String rawResponse) {}

    /**
     * 抛出响应鉴权凭证
     * @param resultCode 响应状态码
     * @param cert 鉴权凭证
     */
    private void notifyCert(int resultCode, String cert) {
        if (callback != null) {
            Bundle b = new Bundle();
            b.putInt("resultCode", resultCode);
            b.putString("cert", cert);
            callback.onResult(b);
        }
    }
}
