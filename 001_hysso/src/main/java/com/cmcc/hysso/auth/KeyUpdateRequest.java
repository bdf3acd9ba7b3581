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

    public String appId8;

    public KeyUpdateRequest(Context context, String sipAppFlag, String appId, String btid, String name) {
        super(context, "UPD_KS", AuthConfig.updateKsUrl(), "Authorization", appId);
        this.sipAppFlag = sipAppFlag;
        cnonce = Md5Util.md5Hex(new BigInteger(128, new SecureRandom()).toString(16));
        this.btid = btid;
        this.userName = name;
        appId8 = appId;
    }

    @Override
    protected void prepareParams() {
        String key = RsaKeyManager.getInstance(context).encrypt(cnonce);
        params.put("enccnonce", key);
        params.put("isSipApp", sipAppFlag);
        params.put("BTID", btid);
        params.put("appid", appId8);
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
            String manualkey, String type, long l, String algorithm, String plainText, String type1) {
        if (TextUtils.isEmpty(ts)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }
        LogUtil.logInfo("UPDATE KS : AUTHTYPE=" + type1 + ",kslifetime=" + expires);

        String userPassword = userName + ":idmp.sso.example:";
        userPassword = userPassword.toLowerCase();

        if ("WP".equals(type1)) {
            return KeyHandlerNative.verifyHmacSha1(appId8, btid, ts,
                    cnonce, expires, manualkey, l, algorithm, plainText);
        } else if ("HS".equals(type1)) {
            return KeyHandlerNative.verifyHmacMd5(appId8, btid, ts, cnonce,
                    expires, manualkey, l, algorithm, plainText);
        } else if ("DUP".equals(type1)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha512(appId8, btid, userPassword,
                    ts, cnonce, expires, manualkey, l, algorithm, plainText);
        } else if ("UP".equals(type1)) {
            userPassword = Md5Util.md5Hex(userPassword);
            return KeyHandlerNative.verifyHmacSha256(appId8, btid, userPassword,
                    ts, cnonce, expires, manualkey, l, algorithm, plainText);
        } else {
            return false;
        }
    }
}
