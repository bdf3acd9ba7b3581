/*
 * Authenticates with a user name and a verification code. prepareParams sends both together with
 * an RSA-encrypted random client nonce. saveCredentials then checks the server reply by
 * HMAC-SHA512 over an MD5 of the user name, a fixed realm string and the code joined by colons.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

public class DupAuthRequest extends AuthRequest {
    private String verificationCode;
    private String sipAppFlag;
    private String cnonce;
    public String appId;

    public DupAuthRequest(Context c, String userName, String code, String sipAppFlag, String appid) {
        super(c, "DUP", appid);
        this.userName = userName;
        this.verificationCode = code;
        this.sipAppFlag = sipAppFlag;
        // MD5 of a random 128-bit number in hex; sent encrypted and reused as the client nonce in
        // the HMAC check.
        cnonce = Md5Util.md5Hex(new BigInteger(128, new SecureRandom()).toString(16));
        appId = appid;
    }

    @Override
    protected void prepareParams() {
        params.put("username", userName);
        params.put("verificationcode", verificationCode);
        String key = RsaKeyManager.getInstance(context).encrypt(cnonce);
        params.put("enccnonce", key);
        params.put("isSipApp", sipAppFlag);
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> params) {
        handleAuthResponse(params);
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid,
            String expiretime, long sqn, String wwwAuthHeader, String mac) {
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }

        // Joined as name, realm and code with colons, then hashed, so the HMAC depends on the code
        // the user entered.
        String userPassword = userName + ":idmp.sso.example:"
                + verificationCode;

        userPassword = Md5Util.md5Hex(userPassword);

        LogUtil.logInfo("result : kslifetime=" + lifetime);
        // Uses the server nonce and the local cnonce; a false result fails the save.
        return KeyHandlerNative.verifyHmacSha512(appId, passid, userPassword, nonce,
                cnonce, lifetime, btid, sqn, wwwAuthHeader, mac);
    }

    /**
     * Empty because this request type sends no follow-up request after a raw response.
     */
    @Override
    protected void handleRawResponse(String rawResponse) {
        // not applicable to dup auth.
    }
}
