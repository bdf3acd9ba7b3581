/*
 * Fetches SDK configuration with NULL_AUTH_TYPE, sending appid and a timestamp to the host from
 * AuthConfig.requestConfigUrl. A reply other than 103000 triggers one restart with retried set. On
 * success parseConfigResponse saves the config server host, the SMS destination and the
 * per-operator SMS values, decrypts the embedded config JSON and reports sourceid, the target URL,
 * the host name and config_sms.
 */
package com.cmcc.hysso.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.RsaKeyManager;

public class ConfigRequest extends AuthRequest {

    /**
     * A public field that shadows the base appId; it is what prepareParams sends.
     */
    public String appId;

    public ConfigRequest(Context context, String appid) {
        super(context, "NULL_AUTH_TYPE", "query", appid);
        this.appId = appid;
    }

    /**
     * 准备请求参数，包含appid和时间戳
     */
    @Override
    protected void prepareParams() {
        params.put("appid", this.appId);
        // The timestamp is taken on every prepareParams call, so a restarted request carries a new
        // value.
        params.put("timestamp", "" + System.currentTimeMillis());
    }

    /**
     * 处理鉴权得到的响应报文
     * @param response 鉴权响应报文
     */
    @Override
    protected void handleResponse(Map<String, String> response) {
        if (!response.containsKey("resultCode")) {
            notifyResult(102222);
            return;
        }

        int resultCode = Integer.parseInt(response.get("resultCode"));
        LogUtil.logInfo("resultCode=" + resultCode);

        if (103000 != resultCode) {
            //返回码错误且已重试
            if (retried) {
                notifyResult(resultCode);
            } else { //返回码错误且未重试则重试
                retried = true;
                super.start(callback);
            }
            return;
        }

        //返回码正确，则解析Response
        parseConfigResponse(response);
    }

    /**
     * 解析config字段返回的数据
     * @param response 鉴权的响应数据
     */
    private void parseConfigResponse(Map<String, String> response) {
        String config = null;
        String httpsConfig = null;
        String config_sms  = null;
        String cmSms = null;
        String cmLocalSms = null;
        String cuSms = null;
        String ctSms = null;
        //取得所有的响应信息KEY
        for (String key : response.keySet()) {
            //根据KEY取出响应报文中的config_sms，config_server,config_infos
            String hValue = response.get(key);

            if ("config_server".equals(key)) {
                //如果获取到的config_server不为空
                if (!TextUtils.isEmpty(hValue)) {
                    // The flag picks the storage slot: saveNfConfigHost after a restart,
                    // saveHyConfigHost on the first attempt.
                    if (retried) {
                        AuthConfig.saveNfConfigHost(context, hValue);
                    } else {
                        AuthConfig.saveHyConfigHost(context, hValue);
                    }
                }
            } else if ("config_sms".equals(key)) {
                config_sms = hValue;
                if (!TextUtils.isEmpty(config_sms)) {
                    AuthConfig.saveDataSmsDest(context, config_sms);
                }
            } else if ("config_infos".equals(key)) {
                config = hValue; //获取config_infos字段
            }
        }

        // Without config_infos the result is 102303, although the host and SMS destination above
        // may already be saved.
        if (TextUtils.isEmpty(config)) {
            notifyConfig(102303, null, null, null, null);
            return;
        }

        //获取config的值，解析各运营商的短信
        try {
            // Only the first array element is read; an empty array throws JSONException, which is
            // reported as 102303.
            JSONArray jArray = new JSONArray(config);
            JSONObject jobject = jArray.getJSONObject(0);
            // optString returns "" for a missing key, so absent operator values are saved as empty
            // strings, not nulls.
            httpsConfig = jobject.optString("https_config");
            cmSms = jobject.optString("cm_sms");
            cmLocalSms = jobject.optString("cm_local_sms");
            cuSms = jobject.optString("cu_sms");
            ctSms = jobject.optString("ct_sms");
            //取出config字段数据，并解密数据
            config = jobject.optString("config");
            // The "config" field is RSA-encrypted and must decrypt to a JSON object for the next
            // parse.
            config = RsaKeyManager.getInstance(context).decrypt(config);
            LogUtil.logInfo("config: " + config);

            AuthConfig.saveCmLocalSms(context, cmLocalSms, appId);
            AuthConfig.saveCmSms(context, cmSms, appId);
            AuthConfig.saveCuSms(context, cuSms, appId);
            AuthConfig.saveCtSms(context, ctSms, appId);

            Bundle b = new Bundle();
            b.putString("cmcc_sms", cmSms);
            b.putString("cmcc_local_sms", cmLocalSms);
            b.putString("ctcc_sms", ctSms);
            b.putString("cucc_sms", cuSms);

            JSONObject object = new JSONObject(config);
            //从解密的config数据提取相关配置信息
            String sourceid = object.optString("sourceId");
            String hostname = object.optString("p_name");
            String hosturl = object.optString("p_host");

            //优先使用https_config，为空时使用p_host
            String targetUrl = httpsConfig;
            // For example, an empty https_config with p_host "h" gives the target URL "h".
            if (TextUtils.isEmpty(httpsConfig)) {
                targetUrl = hosturl;
            }

            LogUtil.logInfo("getHostUrl,   sourceId = " + sourceid + ", host = " + hosturl + ", name = " + hostname + " ,httpsConfig = " + httpsConfig );
            notifyConfig(103000, sourceid, targetUrl, hostname,config_sms);
        } catch (JSONException e) {
            notifyConfig(102303, null, null, null, null);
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
     * Bypasses shouldResetCache, so configuration results always go straight to the callback.
     */
    private void notifyConfig(int resultCode, String sourceid, String hosturl, String hostname,String config_sms) {
        if (callback != null) {
            Bundle b = new Bundle();
            b.putInt("resultCode", resultCode);
            b.putString("sourceid", sourceid);
            b.putString("hosturl", hosturl);
            b.putString("hostname", hostname);
            b.putString("config_sms", config_sms);
            callback.onResult(b);
        }
    }
}
