/*
 * Authenticates by first sending a binary data SMS that carries a random per-request nonce to a
 * carrier-dependent number, and only after the platform reports the SMS as sent does it issue the
 * HTTP auth request through the base class. start registers send and delivery receivers, sends the
 * message and arms a 6-second timer. The send receiver cancels the timer and continues with the
 * HTTP request, while the timer reports failure if no send confirmation came. A 103204 server
 * answer triggers a network config fetch and, when it yields a different number, the whole flow
 * runs again against it.
 */
package com.cmcc.hysso.auth;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.DeviceInfo;
import com.cmcc.hysso.util.LogUtil;
import com.cmcc.hysso.util.Md5Util;
import com.cmcc.hysso.util.RsaKeyManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DataSmsAuthRequest extends AuthRequest {
    /**
     * Set by every constructor from the SIM carrier; a negative value stops sendDataSms with
     * 102101, and 1, 2 and 3 choose getCmSms, getCuSms and getCtSms in fetchSmsConfig.
     */
    public static int operatorType;

    /**
     * Static, so once chosen it is reused by later instances; sendDataSms only asks AuthConfig
     * when it is empty, and ConfigSmsCallback overwrites it with the fetched number.
     */
    private static String sendDestination = null;
    /**
     * The number first picked by chooseSmsDest, compared against the fetched config number to
     * decide whether a resend is worthwhile.
     */
    private static String firstSendDestination = null;
    /**
     * -2 means no server code has been recorded; handleResponse stores 103204 here before the
     * config fetch so ConfigSmsCallback can report it.
     */
    private int lastResultCode = -2;

    private Timer timeoutTimer = new Timer();
    /**
     * Written by the send receiver and read by the timeout task to decide whether the 102208
     * failure must still be reported.
     */
    private boolean sentSuccess = false;

    /**
     * Goes both into the SMS body and, RSA-encrypted, into the HTTP params, and is the client
     * value in the HMAC check of saveCredentials.
     */
    private String nonce;

    private Callback resultCallback;
    private String sipAppFlag;

    public String appId;

    private interface SmsConstants {
        /**
         * A null service center makes sendDataMessage use the device's default SMSC.
         */
        String serviceCenter = null;
    }

    public DataSmsAuthRequest(Context context, String sipAppFlag, String appid) {
        super(context, "HS_AUTH", appid);
        this.sipAppFlag = sipAppFlag;
        // MD5 of a random 128-bit number in hex joined with the Android ID, so each request gets a
        // fresh value.
        nonce = Md5Util.md5Hex(new BigInteger(128, new SecureRandom()).toString(16) +
                DeviceInfo.getAndroidId(this.context));
        appId = appid;

        // 发送短信的时候，运营商必须获取
        operatorType = DeviceInfo.getSimCarrier(this.context, 1);
    }

    @Override
    public void start(Callback callback) {
        // Kept because the receivers, the timeout task and the config callback all continue the
        // flow after start returns.
        resultCallback = callback;
        // 发送短信
        IntentFilter filter = new IntentFilter("com.cmcc.hysso.datasms.action.SMS_SEND_RESULT");
        IntentFilter deliveryFilter = new IntentFilter("com.cmcc.hysso.datasms.action.SMS_DELIVERY_RESULT");
        // Registered before sending so a quick send confirmation is not missed.
        context.registerReceiver(sendResultReceiver, filter);
        context.registerReceiver(deliveryResultReceiver, deliveryFilter);

        // 创建超时定时器任务
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // If no confirmation arrived within the 6 seconds the receivers are removed here;
                // otherwise startAuthRequest has already removed them.
                if (!sentSuccess) {
                    context.unregisterReceiver(sendResultReceiver);
                    context.unregisterReceiver(deliveryResultReceiver);
                    notifySendFailed();
                }

                LogUtil.logInfo("判断短信发送成功标识" + " sentSuccess = " + sentSuccess);
                timeoutTimer.cancel();
            }
        };

        // Sent before scheduling; a false result cancels the timer at once so the task cannot
        // later unregister the receivers a second time.
        boolean smsSent = sendDataSms();
        // 超时定时器，6s 后执行。
        timeoutTimer.schedule(task, 6 * 1000);
        // 短信发送不成功
        if (!smsSent) {
            timeoutTimer.cancel();
            context.unregisterReceiver(sendResultReceiver);
            context.unregisterReceiver(deliveryResultReceiver);
            // 短信发送失败; a SIM without carrier has had 102101 already
            if (null != callback && operatorType >= 0) {
                notifySendFailed();
            }
        }
    }

    /**
     * Uses the stored callback because it runs from the timer thread after start has returned.
     */
    private void notifySendFailed() {
        Bundle resultData = new Bundle();
        resultData.putInt("resultCode", 102208);
        resultCallback.onResult(resultData);
    }

    /**
     * Any broadcast on the send-result action counts as sent; its result code is not examined
     * before the HTTP request starts.
     */
    private BroadcastReceiver sendResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("DataMsg sent.");
            sentSuccess = true;
            // The HTTP request starts before the timer is cancelled; sentSuccess is already true,
            // so a task firing in between only logs and cancels.
            startAuthRequest();
            timeoutTimer.cancel();
            LogUtil.logInfo("Timer canceled.");
        }
    };

    /**
     * Ends the SMS phase: the server can now match the nonce delivered by SMS, and both receivers
     * are removed since no further broadcasts are needed.
     */
    public void startAuthRequest() {
        super.start(resultCallback);
        context.unregisterReceiver(sendResultReceiver);
        context.unregisterReceiver(deliveryResultReceiver);
    }

    /**
     * Only logs; registered so the delivery PendingIntent has a listener.
     */
    private BroadcastReceiver deliveryResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logInfo("DataMsg Delivered.");
        }
    };

    @Override
    protected void prepareParams() {
        // 保存 nonce 到参数中
        params.put("rand", nonce);
        // The same nonce goes in plain as rand and RSA-encrypted as encckek.
        String encryptedKey = RsaKeyManager.getInstance(context).encrypt(nonce);
        params.put("encckek", encryptedKey);
        params.put("isSipApp", sipAppFlag);
        params.put("appid", appId);
    }

    private boolean sendDataSms() {
        try {
            LogUtil.logInfo(" smshttp sendDataSMS, " + Thread.currentThread().getName());
            SmsManager smsManager = SmsManager.getDefault();
            byte[] transferPara = nonce.getBytes();

            int transferParaLen = transferPara.length;
            String smsSuffixString = "[统一认证服务]";
            byte[] smsSuffixes = smsSuffixString.getBytes();
            // fixed byte length of the suffix
            int smsSuffixesLen = 20;
            // Layout is one '0' byte, the nonce bytes, then exactly 20 suffix bytes; a
            // 32-character nonce gives 1 + 32 + 20 = 53 bytes.
            byte[] data = new byte[1 + transferParaLen + smsSuffixesLen];

            data[0] = (byte) '0';
            System.arraycopy(transferPara, 0, data, 1, transferPara.length);
            System.arraycopy(smsSuffixes, 0, data, 1 + transferPara.length, smsSuffixesLen);

            // sim卡取不到信息
            if (operatorType < 0) {
                reportResult(102101);
                return false;
            }

            // An empty destination, including one left empty by a config fetch, is chosen again
            // and also resets firstSendDestination.
            if (TextUtils.isEmpty(sendDestination)) {
                sendDestination = AuthConfig.chooseSmsDest(context, operatorType, appId);
                firstSendDestination = sendDestination;
            }

            LogUtil.logInfo(" msgSendDest  = " + sendDestination + " ， msgSendDestFirst = " +
                    firstSendDestination + ", data content:" + new String(data));

            Intent receiverIntent = new Intent("com.cmcc.hysso.datasms.action.SMS_SEND_RESULT");
            PendingIntent backIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);

            Intent deliveryIntent = new Intent("com.cmcc.hysso.datasms.action.SMS_DELIVERY_RESULT");
            PendingIntent deliveryPend = PendingIntent.getBroadcast(context, 0, deliveryIntent, 0);

            // The port comes from AuthConfig; both PendingIntents fire broadcasts on the actions
            // start registered for.
            smsManager.sendDataMessage(sendDestination, SmsConstants.serviceCenter,
                    AuthConfig.getPort(), data, backIntent, deliveryPend);

            LogUtil.logInfo(" after sendDataSMS.");
            return true;
        } catch (Exception e) {
            LogUtil.logInfo(" smshttp sendDataSMS, smsmanager is null.");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void handleResponse(Map<String, String> map) {
        // Only 103204 diverts to the config fetch; every other result goes through the normal auth
        // handling.
        if (103204 == checkResponse(map, false)) {
            lastResultCode = checkResponse(map, false);
            // 配置没找到，从云端找配置
            ConfigSmsCallback configSmsCallback = new ConfigSmsCallback();
            fetchSmsConfig(context, appId, configSmsCallback);
            return;
        }
        handleAuthResponse(map);
    }

    @Override
    protected boolean saveCredentials(String passid, String nonce, long lifetime, String btid,
            String expiretime, long sqn, String wwwAuthHeader, String mac) {
        // An empty server nonce fails the save before any HMAC check.
        if (TextUtils.isEmpty(nonce)) {
            LogUtil.logInfo("nonce is null");
            return false;
        }

        // HMAC-MD5 check with the server nonce and this request's own nonce as the client value.
        return KeyHandlerNative.verifyHmacMd5(appId, passid, nonce, this.nonce,
                lifetime, btid, sqn, wwwAuthHeader, mac);
    }

    @Override
    protected void handleRawResponse(String cert) {
        // A certificate answer switches to the HS type and sends another base-class request
        // carrying the cert.
        setAuthType("HS");
        params.put("cert", cert);
        params.put("appid", appId);
        super.start(resultCallback);
    }

    /**
     * Delivers null when the fetch fails, returns a code other than 103000 or the carrier is
     * unknown; otherwise adds the carrier's number, or the default data SMS number when that is
     * empty, under config_sms_send_again.
     */
    private void fetchSmsConfig(final Context context, final String appId,
            final Callback callback) {

        ConfigRequest smsConfigRequest = new ConfigRequest(context, appId);
        smsConfigRequest.start(new Callback() {
            @Override
            public void onResult(Bundle resultData) {
                LogUtil.logDebug("SMS GetLocalUrlHttp callback");

                if (resultData == null) {
                    callback.onResult(null);
                    return;
                } else if (103000 != resultData.getInt("resultCode")) {
                    callback.onResult(null);
                    return;
                }

                String defaultSMSPhone = AuthConfig.getDataSmsDest(context);
                String configSMSPhone = null;
                if (operatorType == 3) {
                    configSMSPhone = AuthConfig.getCtSms(context, appId);
                    configSMSPhone = TextUtils.isEmpty(configSMSPhone) ?
                            defaultSMSPhone : configSMSPhone;
                } else if (operatorType == 2) {
                    configSMSPhone = AuthConfig.getCuSms(context, appId);
                    configSMSPhone = TextUtils.isEmpty(configSMSPhone) ?
                            defaultSMSPhone : configSMSPhone;
                } else if (operatorType == 1) {
                    configSMSPhone = AuthConfig.getCmSms(context, appId);
                    configSMSPhone = TextUtils.isEmpty(configSMSPhone) ?
                            defaultSMSPhone : configSMSPhone;
                } else {
                    callback.onResult(null);
                    return;
                }

                resultData.putString("config_sms_send_again", configSMSPhone);

                LogUtil.logDebug("read from net:configSms = " + configSMSPhone);
                callback.onResult(resultData);
            }
        });
    }

    class ConfigSmsCallback implements Callback {
        @Override
        public void onResult(Bundle resultData) {
            // With no new number the stored server code is reported, or 102303 when none was
            // recorded.
            if (resultData == null) {
                if (lastResultCode != -2) {
                    reportResult(lastResultCode);
                } else {
                    reportResult(102303);
                }
                return;
            }

            String configSms = resultData.getString("config_sms_send_again");
            LogUtil.logInfo("get new configSms  : " + configSms + ' ' + ", " +
                    "msgSendDestFirst = " + firstSendDestination);

            // 如果短信下发响应中包含的短信手机号与直接下发的手机号一致, 则无需再次短信下发，否则使用获取的短信手机号再次短信下发
            if (!TextUtils.isEmpty(configSms) && configSms.equals(firstSendDestination)) {
                LogUtil.logDebug(" New configSms is same with old configSms,"
                        + "stop sending datasms; Return previous resultcode. ");
                // 短信手机号一致，不需要再次短信下发，返回之前的错误信息提示
                reportResult(lastResultCode);
                return;
            }

            LogUtil.logDebug("Start HS_AUTH request with new configSms");
            // Restores the SMS type, since handleRawResponse may have switched it to HS for the
            // cert request.
            setAuthType("HS_AUTH");
            sendDestination = configSms;
            // a cancelled timer cannot schedule the new timeout
            timeoutTimer = new Timer();
            // Runs the whole send-then-request flow again toward the new number, with new
            // receivers and the new timer.
            DataSmsAuthRequest.this.start(callback);
        }
    }

    /**
     * Does nothing when no callback was stored.
     */
    protected void reportResult(int code) {
        if (resultCallback != null) {
            Bundle result = new Bundle();
            result.putInt("resultCode", code);
            resultCallback.onResult(result);
        }
    }

}
