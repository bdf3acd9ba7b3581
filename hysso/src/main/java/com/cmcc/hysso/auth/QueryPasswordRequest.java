/*
 * Asks for a user's app password with a QAP request that sends username and appid. handleResponse
 * parses the comma-separated fields of the Query-Result header after its scheme and reports
 * appPassword with 103000, or 102209 when it is missing or empty. A reply with no resultCode gives
 * 102222, and any other code is reported as is.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import com.cmcc.hysso.util.LogUtil;

public class QueryPasswordRequest extends AuthRequest {

    /**
     * Shadows the base userName, so the base class's BTID and credential logic never sees this
     * value.
     */
    private String userName;
    private String appId;

    public QueryPasswordRequest(Context context, String userName, String appId) {
        super(context, "QAP", "query", appId);
        this.userName = userName;
        this.appId = appId;
    }

    @Override
    protected void prepareParams() {
        params.put("username", userName);
        params.put("appid", appId);
    }

    @Override
    protected void handleResponse(Map<String, String> response) {
        if (!response.containsKey("resultCode")) {
            notifyResult(102222);
            return;
        }

        int resultCode = Integer.parseInt(response.get("resultCode"));
        LogUtil.logInfo("resultCode=" + resultCode);

        if (103000 != resultCode) {
            notifyResult(resultCode);
            return;
        } else {
            String challenge = response.get("Query-Result");
            LogUtil.logInfo("****************challenge received");
            // If Query-Result is missing, parseAuthParams returns null and the loop below throws,
            // which ends in retryOrFail.
            Map<String,String> auths = parseAuthParams(challenge);

            String password = "";

            // The first appPassword entry ends the search; any other keys are ignored.
            for (String key : auths.keySet()) {

                String value = auths.get(key);
                LogUtil.logInfo("key:" + key);

                if ("appPassword".equals(key)) {
                    password = value;
                    break;
                }
            }
            
            if (TextUtils.isEmpty(password)) {
                LogUtil.logInfo(" password is null");
                notifyResult(102209);
                return;
            }
            notifyPassword(password);
        }
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid, String expiretime,
    		long sqn, String wwwAuthHeader ,String mac) {
    	
    	return false;
    }

	@Override
	protected void handleRawResponse(String rawResponse) {}
	
	/**
	 * Reports success directly, bypassing shouldResetCache, with the fixed code 103000.
	 */
	private void notifyPassword(String password) {
        if (callback != null) {
            Bundle b = new Bundle();
            b.putInt("resultCode", 103000);
            b.putString("password", password);
            callback.onResult(b);
        }
    }
}
