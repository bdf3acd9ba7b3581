package com.cmcc.hysso.sdk.auth;

import org.json.JSONObject;

/**
 * 获取Token接口回调Listener
 */
public interface TokenListener {

    /**
     * 获取Token接口回调
     */
    public void onGetTokenComplete(JSONObject json);
}
