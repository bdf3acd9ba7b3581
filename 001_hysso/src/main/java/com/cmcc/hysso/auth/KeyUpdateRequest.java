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
        super(context, "UPD_KS", AuthConfig.updateKsUrl(), "Authorization", appId);
        this.sipAppFlag = sipAppFlag;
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
    protected boolean saveCredentials(String btid, String ts, long expires, String manualkey,
            String type, long btidLifttime, String algorithm, String plainText) {
        // not applicable to ks update request
        return false;
    }

    @Override
    protected boolean saveCredentialsWithType(String btid, String ts, long expires,
            String manualkey, String type, long l, String algorithm, String plainText, String authType) {
        if (TextUtils.isEmpty(ts)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }
        LogUtil.logInfo("UPDATE KS : AUTHTYPE=" + authType + ",kslifetime=" + expires);

        String userPassword = userName + ":idmp.sso.example:";
        userPassword = userPassword.toLowerCase();

        if ("WP".equals(authType)) {
            return KeyHandlerNative.verifyHmacSha1(appId, btid, ts,
                    cnonce, expires, manualkey, l, algorithm, plainText);
        } else if ("HS".equals(authType)) {
            return KeyHandlerNative.verifyHmacMd5(appId, btid, ts, cnonce,
                    expires, manualkey, l, algorithm, plainText);
        } else if ("DUP".equals(authType)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha512(appId, btid, userPassword,
                    ts, cnonce, expires, manualkey, l, algorithm, plainText);
        } else if ("UP".equals(authType)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha256(appId, btid, userPassword,
                    ts, cnonce, expires, manualkey, l, algorithm, plainText);
        } else {
            return false;
        }
    }
}
