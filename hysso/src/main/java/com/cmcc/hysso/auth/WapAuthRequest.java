/*
 * Runs WAP authentication, sending an RSA-encrypted random client nonce as kek. When the first
 * attempt fails it clears the cached host and retries once as WP_AUTH_BACKUP, since after the
 * switch the type no longer matches WP_AUTH. A certificate answer switches to the WP type and
 * sends a follow-up request with the cert. saveCredentials verifies the reply by HMAC-SHA1 with
 * the server nonce and the client nonce.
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

public class WapAuthRequest extends AuthRequest {
    private String sipAppFlag;
    private String cnonce;
    private Callback resultCallback;
    /**
     * Changes only from WP_AUTH to WP_AUTH_BACKUP, which limits the backup retry to one.
     */
    public String certAuthType;
    public String appId;

    public WapAuthRequest(Context c, String sipAppFlag, String appid) {
        super(c, "WP_AUTH", appid);
        cnonce = Md5Util.md5Hex(new BigInteger(128, new SecureRandom()).toString(16));
        certAuthType = "WP_AUTH";
        appId = appid;
        this.sipAppFlag = sipAppFlag;
    }

    @Override
    public void start(Callback callback) {
        // Kept so the retry and the cert follow-up can reuse the caller's callback.
        resultCallback = callback;
        super.start(callback);
    }

    @Override
    protected void prepareParams() {

        String key = RsaKeyManager.getInstance(context).encrypt(cnonce);
        params.put("kek", key);
        params.put("isSipApp", sipAppFlag);
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> params) {

        // A failing backup attempt no longer matches WP_AUTH and falls through to normal handling,
        // so there is no endless retry.
        if ((103000 != checkResponse(params, false)) && "WP_AUTH".equals(certAuthType)) {
            AuthConfig.clearCachedHost(context, appId);
            LogUtil.logInfo("Wap login failed,Clear Local Host Ip.");

            LogUtil.logInfo("WP_AUTH  request failed,Starting WP_AUTH request to BACKUP url.");
            certAuthType = "WP_AUTH_BACKUP";
            // The cert from an earlier follow-up must not be sent with the backup attempt.
            this.params.remove("cert");
            super.setAuthType(certAuthType);
            start(resultCallback);
        } else {
            LogUtil.logInfo("RequestSuccess , parseResultAndKs(HttpResponse)");
            handleAuthResponse(params);
        }
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid,
            String expiretime, long sqn, String wwwAuthHeader, String mac) {
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }

        LogUtil.logInfo("result : kslifetime=" + lifetime);
        // SHA-1 variant using only the server nonce and the local cnonce, without any password.
        return KeyHandlerNative.verifyHmacSha1(appId, passid, nonce, cnonce,
                lifetime, btid, sqn, wwwAuthHeader, mac);
    }

    @Override
    protected void handleRawResponse(String cert) {
        setAuthType("WP");
        params.put("cert", cert);
        params.put("appid", appId);
        super.start(resultCallback);
    }
}
