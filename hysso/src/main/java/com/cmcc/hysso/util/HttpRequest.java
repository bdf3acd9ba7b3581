/*
 * Runs one GET request per call on a new background thread, either over plain HTTP or over HTTPS
 * that trusts only a single CA certificate read from the app's assets. On a 200 response the
 * headers are gathered into a map for the Callback; a non-200 HTTP response delivers a small
 * status map, and every other failure or timeout delivers null. The request thread and a 15-second
 * Timer race to call finish, which is synchronized and clears the callback, so the result is
 * delivered at most once and the open connection is then disconnected.
 */
package com.cmcc.hysso.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.hysso.config.AuthConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpRequest {

    private Context context;
    /**
     * Cleared by finish after the first delivery; null here means the result has already been
     * sent.
     */
    private Callback callback;
    /**
     * One Timer per instance; finish cancels it and a cancelled Timer accepts no new tasks, so one
     * instance serves one request.
     */
    private Timer timeoutTimer = new Timer();
    /**
     * Each instance keeps its own URL, which its thread reads when it starts.
     */
    private String url;
    private Map<String, String> headers;
    private Callback sCallback;

    /**
     * Written by the request threads and read by finish, which disconnects whichever of the two is
     * non-null.
     */
    protected HttpURLConnection connection;
    protected HttpsURLConnection httpsConnection;

    public HttpRequest(String url, Map<String, String> headers, Callback callback, Context context) {
        this.context = context;
        this.callback = callback;
        sCallback = callback;
        this.url = url;
        this.headers = headers;
    }


    /**
     * @Title: sendGet
     * @Description: 请求http
     */
    public void sendGet() {
        // The work runs off the calling thread; the callback is invoked on this thread or on the
        // Timer thread, never on the caller's.
        new Thread() {

            @Override
            public void run() {
                try {
                    LogUtil.logWarn("http reqeust...");
                    URL url = new URL(HttpRequest.this.url);
                    connection = (HttpURLConnection) url.openConnection();
                    // Connect and read timeouts apply separately and could add up, so
                    // scheduleTimeout adds an overall 15-second cap.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(false);
                    connection.setRequestMethod("GET");
                    // headers must be non-null; a null map throws here and ends in finish(false,
                    // null). Keys are written with toString, values as stored.
                    Object[] keys = headers.keySet().toArray();
                    // The overall timeout starts before headers are set and the response is
                    // awaited; if it fires first, finish delivers null and disconnects, and this
                    // thread's own later finish call does nothing because the callback is gone.
                    scheduleTimeout();
                    for (Object key : keys) {
                        String value = headers.get(key);
                        connection.setRequestProperty(key.toString(), value);
                    }
                    int responseCode = connection.getResponseCode();
                    handleHttpResponse(connection, responseCode);

                } catch (Exception e) {
                    // Any failure, from a malformed URL to a read timeout, reports a null result
                    // rather than a status map.
                    e.printStackTrace();
                    LogUtil.logError("http connection or read timeout  exception !");
                    finish(false, null);
                }

            }
        }.start();

    }


    /**
     * @Title: sendGetHttps
     * @Description: 请求https
     */
    public void sendGetHttps() {
        new Thread() {
            @Override
            public void run() {
                LogUtil.logInfo("requestGetHYHttps.");
                try {
                    LogUtil.logWarn("https reqeust...");
                    URL url = new URL(HttpRequest.this.url);
                    httpsConnection = (HttpsURLConnection) url.openConnection();

                    // 下面为加证书
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Release builds load ca_hy.crt; every other ENVIRONMENT value loads
                    // ca_hy.cer.
                    String cerName = "ca_hy.crt";
                    if ("RELEASE".equals(AuthConfig.ENVIRONMENT)) {
                        cerName = "ca_hy.crt";
                    } else {
                        cerName = "ca_hy.cer";
                    }
                    InputStream caInput = new BufferedInputStream(readAsset(context,
                            cerName));

                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                    } finally {
                        // The finally closes the asset stream even when certificate parsing fails.
                        caInput.close();
                    }

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // load(null, null) initialises an empty key store, which setCertificateEntry
                    // requires; the store then holds only this CA, so the trust manager accepts
                    // only chains ending in it.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    SSLContext ctx = SSLContext.getInstance("TLS");
                    // Null key managers mean no client certificate is offered; a null SecureRandom
                    // lets the default source be used.
                    ctx.init(null, tmf.getTrustManagers(), null);

                    // The socket factory is set on this connection only, leaving the process-wide
                    // default unchanged.
                    httpsConnection.setSSLSocketFactory(ctx.getSocketFactory());
                    httpsConnection.setConnectTimeout(15000);
                    httpsConnection.setReadTimeout(15000);
                    httpsConnection.setDoOutput(false);
                    httpsConnection.setRequestMethod("GET");


                    Object[] keys = headers.keySet().toArray();
                    scheduleTimeout();
                    for (Object key : keys) {
                        String value = headers.get(key);
                        httpsConnection.setRequestProperty(key.toString(), value);
                    }

                    int responseCode = httpsConnection.getResponseCode();
                    handleHttpsResponse(httpsConnection, responseCode);

                } catch (Exception e) {
                    e.printStackTrace();
                    finish(false, null);
                }

            }
        }.start();

    }

    /**
     * @Title: sendGetHttpsAlt
     * @Description: 请求https
     */
    public void sendGetHttpsAlt() {
        new Thread() {
            @Override
            public void run() {
                try {
                    LogUtil.logWarn("https reqeust...");
                    URL url = new URL(HttpRequest.this.url);
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    // 下面为加证书
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Same flow as sendGetHttps, except the trusted CA is always the ca_nf.crt
                    // asset, whatever the environment.
                    InputStream caInput = new BufferedInputStream(readAsset(context, "ca_nf.crt"));
                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                    } finally {
                        caInput.close();
                    }

                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);

                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, tmf.getTrustManagers(), null);

                    httpsConnection.setSSLSocketFactory(ctx.getSocketFactory());
                    httpsConnection.setConnectTimeout(15000);
                    httpsConnection.setReadTimeout(15000);
                    httpsConnection.setDoOutput(false);
                    httpsConnection.setRequestMethod("GET");

                    Object[] keys = headers.keySet().toArray();
                    scheduleTimeout();
                    for (Object key : keys) {
                        String value = headers.get(key);
                        httpsConnection.setRequestProperty(key.toString(), value);
                    }

                    int responseCode = httpsConnection.getResponseCode();
                    handleHttpsResponse(httpsConnection, responseCode);

                } catch (Exception e) {
                    e.printStackTrace();
                    finish(false, null);
                }

            }
        }.start();

    }


    /**
     * 处理http响应，收集响应头
     * @param httpURLConnection
     * @param responseCode
     */
    private void handleHttpResponse(HttpURLConnection httpURLConnection, int responseCode) {
        Map<String, String> map = new HashMap<String, String>();
        // Only 200 counts as success; any other code, 204 or 404 alike, goes to the failure
        // branch.
        if (responseCode == 200) {
            int i = 0;
            // Headers are read by index until the first null or empty value, so a header with an
            // empty value ends collection early. A repeated key keeps only its last value, since
            // put overwrites.
            while (true) {
                String key = httpURLConnection.getHeaderField(i);
                if (TextUtils.isEmpty(key)) {
                    break;
                } else {
                    map.put(httpURLConnection.getHeaderFieldKey(i), key);
                    LogUtil.logDebug("[KEY]" + httpURLConnection.getHeaderFieldKey(i) + "："
                            + key);
                }
                i++;
            }
            finish(true, map);
        } else {
            LogUtil.logError("http response code is not 200 ---" + responseCode);
            // The failure map carries the HTTP status and a fixed resultCode of 102221, both as
            // strings; a 404 gives responseCode "404".
            map.put("responseCode", String.valueOf(responseCode));
            map.put("resultCode",
                    String.valueOf(102221));
            finish(false, map);
        }
    }

    /**
     * 处理https响应，收集响应头
     * @param httpsURLConnection
     * @param responseCode
     */
    public void handleHttpsResponse(HttpsURLConnection httpsURLConnection, int responseCode) {

        // Unlike the HTTP handler, a non-200 code here only logs the headers and delivers null,
        // with no status map.
        if (responseCode != 200) {
            LogUtil.logError("http response code is not 200 ---" + responseCode);
            int i = 0;
            while (true) {
                String key = httpsURLConnection.getHeaderField(i);
                if (TextUtils.isEmpty(key)) {
                    break;
                }
                LogUtil.logDebug("[KEY]" + httpsURLConnection.getHeaderFieldKey(i) + "："
                        + key);

                i++;
            }
            finish(false, null);
        } else {
            Map<String, String> map = new HashMap<String, String>();

            int i = 0;
            while (true) {
                String key = httpsURLConnection.getHeaderField(i);
                if (TextUtils.isEmpty(key)) {
                    break;
                }
                else {
                    map.put(httpsURLConnection.getHeaderFieldKey(i), key);
                    LogUtil.logDebug("[KEY] "
                            + httpsURLConnection.getHeaderFieldKey(i) + "："
                            + key);
                }
                i++;
            }

            finish(true, map);
        }

    }


    /**
     * Opens an asset as an input file stream.
     *
     * @param context the context whose assets to use
     * @param assetName the name of the asset to open
     * @return InputStream the opened stream
     * @throws IOException if the asset can not be found or opened
     */
    public static InputStream readAsset(Context context, String assetName) throws IOException {
        LogUtil.logDebug("reading from assets: " + assetName);
        return context.getAssets().open(assetName);
    }


    /**
     * Each call adds a task to the instance's Timer; after 15000 ms it ends the request as failed
     * unless finish has already run and cancelled the timer.
     */
    private void scheduleTimeout() {
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish(false, null);
            }
        }, 15000L);
    }

    /**
     * synchronized makes the check-and-clear of callback atomic between the request thread and the
     * Timer thread, so the callback runs at most once. success only feeds the log text; callers
     * tell the outcome from the map.
     */
    private synchronized void finish(boolean success, Map<String, String> result) {
        try {
            // cancel drops pending timeout tasks and ends the timer thread; further calls have no
            // effect.
            timeoutTimer.cancel();
        } catch (Exception e) {
            // ignore
        }
        if (callback != null) {
            callback.onResult(result);
            callback = null;
            if (httpsConnection != null) {
                LogUtil.logDebug("https request " + success + ", disconnecting");
                httpsConnection.disconnect();
            }
            if (connection != null) {
                LogUtil.logDebug("http request " + success + ", disconnecting");
                connection.disconnect();
            }
        }
    }

    /**
     * Receives the header map on success, the status map on an HTTP error code, or null on any
     * other failure; always called off the caller's thread.
     */
    public interface Callback {
        void onResult(Map<String, String> result);
    }

}
