/*
 * Refreshes the key material for an existing BTID by posting to the update URL with an
 * Authorization header, sending an RSA-encrypted random client nonce. Credentials are checked only
 * through saveCredentialsWithType, which chooses the HMAC variant from the auth type passed to it;
 * the plain saveCredentials always returns false. This lets one update request verify keys first
 * obtained by the WP, HS, DUP or UP flows.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

public class KeyUpdateRequest extends AuthRequest {
    private String sipAppFlag;
    private String cnonce;
    private String btid;

    public String appId;

    public KeyUpdateRequest(Context context, String sipAppFlag, String appId, String btid, String name) {
        // Unlike the other requests this passes an explicit URL and header name to the base class.
        super(context, "UPD_KS", AuthConfig.updateKsUrl(), "Authorization", appId);
        this.sipAppFlag = sipAppFlag;
        // Random hex client nonce sent encrypted as enccnonce and used in every HMAC variant
        // below.
        cnonce = Md5Util.md5Hex(new BigInteger(128, new SecureRandom()).toString(16));
        this.btid = btid;
        this.userName = name;
        this.appId = appId;
    }

    @Override
    protected void prepareParams() {
        String key = RsaKeyManager.getInstance(context).encrypt(cnonce);
        params.put("enccnonce", key);
        params.put("isSipApp", sipAppFlag);
        params.put("BTID", btid);
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> params) {
        handleAuthResponse(params);
    }

    @Override
    protected void handleRawResponse(String rawResponse) {
        // not applicable to ks update request
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid,
            String expiretime, long sqn, String wwwAuthHeader, String mac) {
        // not applicable to ks update request
        return false;
    }

    @Override
    protected boolean saveCredentialsWithType(String passid, String nonce, long lifetime,
            String btid, String expiretime, long sqn, String wwwAuthHeader, String mac, String authType) {
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }
        LogUtil.logInfo("UPDATE KS : AUTHTYPE=" + authType + ",kslifetime=" + lifetime);

        // No code or password is appended here, and the whole string is lowercased before hashing,
        // so different letter case in the name gives the same hash.
        String userPassword = userName + ":idmp.sso.example:";
        userPassword = userPassword.toLowerCase();

        // WP and HS verify without the password; DUP hashes with SHA-512 and UP with SHA-256 over
        // the MD5 of that string; any other type fails.
        if ("WP".equals(authType)) {
            return KeyHandlerNative.verifyHmacSha1(appId, passid, nonce,
                    cnonce, lifetime, btid, sqn, wwwAuthHeader, mac);
        } else if ("HS".equals(authType)) {
            return KeyHandlerNative.verifyHmacMd5(appId, passid, nonce, cnonce,
                    lifetime, btid, sqn, wwwAuthHeader, mac);
        } else if ("DUP".equals(authType)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha512(appId, passid, userPassword,
                    nonce, cnonce, lifetime, btid, sqn, wwwAuthHeader, mac);
        } else if ("UP".equals(authType)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha256(appId, passid, userPassword,
                    nonce, cnonce, lifetime, btid, sqn, wwwAuthHeader, mac);
        } else {
            return false;
        }
    }
}
