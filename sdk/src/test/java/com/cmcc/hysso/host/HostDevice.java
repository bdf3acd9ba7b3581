package com.cmcc.hysso.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.hysso.sdk.auth.TokenListener;
import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.ISsoService;
import com.cmcc.hysso.service.SsoService;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import platform.Platform;

/**
 * The host's part: what Android and the phone's radio would do for the code, done through
 * Robolectric, with the platform stand-in running beside it. Used by the example and the tests.
 */
public class HostDevice implements AutoCloseable {
    public static final String APP_ID = "300011860528";
    public static final String APP_KEY = "a148faa8d76b100a";
    public static final String SIP_APP_ID = "300012860529";
    public static final String SIP_APP_KEY = "f0a3162e784e6c1a";
    /** The number the mobile network gives this device; a user of the platform's data file. */
    public static final String DEVICE_NUMBER = "13800138000";
    private static final String SIGNATURE = "3082018a30820131a0030201020201013009";

    public final Application app = RuntimeEnvironment.getApplication();
    public final Platform platform;
    public final SsoService service;
    private ShadowSmsManager.DataMessageParams firedSms;

    public HostDevice() throws Exception {
        // The build's basedir property points at the sdk module, and its parent is the project
        // folder that Platform reads its files from. Without the property, the working directory
        // is taken as the module folder.
        platform = new Platform(new File(System.getProperty("basedir", "."), ".."));
        platform.setDeviceNumber(DEVICE_NUMBER);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every test runs with this one fixed signing certificate on the app's own package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(SIGNATURE)};
        service = Robolectric.buildService(SsoService.class).create().get();
        // Robolectric would otherwise report a disconnection to the connection on every unbind.
        // With false, an unbind does not report one.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binding to SsoService hands back this very instance's binder, so the SDK and the tests
        // (through host.service) share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), SsoService.class.getName()), service.onBind(null));
        // Wi-Fi with no SIM gives neither the wap nor the data SMS channel until a test calls
        // useWap or useDataSms.
        useNetwork(ConnectivityManager.TYPE_WIFI, null, TelephonyManager.SIM_STATE_ABSENT);
    }

    /** A China Mobile SIM on the mobile network: the wap channel. */
    public void useWap() {
        useNetwork(ConnectivityManager.TYPE_MOBILE, "cmwap", TelephonyManager.SIM_STATE_READY);
    }

    /** A ready SIM on another network: the data SMS channel. */
    public void useDataSms() {
        useNetwork(ConnectivityManager.TYPE_WIFI, null, TelephonyManager.SIM_STATE_READY);
    }

    /**
     * Each call replaces the active network and the SIM state outright, so the last call wins.
     */
    private void useNetwork(int type, String extraInfo, int simState) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(simState);
        shadowOf(telephony).setCellLocation(new GsmCellLocation());
        shadowOf(telephony).setNetworkOperator("46000");
        // Only a ready SIM has a subscriber id. Any other state leaves it null.
        shadowOf(telephony).setSubscriberId(simState == TelephonyManager.SIM_STATE_READY ? "460001234567890" : null);
    }

    /** Runs call with a listener and waits for its result, as the app's main thread would. */
    public JSONObject await(Consumer<TokenListener> call) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The listener only stores its result. If it is called twice, the later call wins unless
        // the loop has already returned.
        call.accept(result::set);
        // Polls for at most 30 seconds. On timeout it returns null, so a caller's getInt then
        // throws NullPointerException.
        for (long end = System.currentTimeMillis() + 30000; result.get() == null && System.currentTimeMillis() < end; ) {
            // Runs what the SDK posted to the main looper, which is where listener results arrive.
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records data messages. Firing the sent intent plays the radio
            // reporting the send, and firedSms, kept across calls, fires each message once.
            ShadowSmsManager.DataMessageParams sms = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
            if (sms != null && sms != firedSms) {
                firedSms = sms;
                sms.getSentIntent().send();
            }
            Thread.sleep(10);
        }
        return result.get();
    }

    /** Sends request straight over ISsoService, as any bound caller may, and waits up to waitMillis for a reply. */
    public Bundle send(Bundle request, long waitMillis) throws Exception {
        // Capacity 1: a second reply while the first is still queued makes add throw
        // IllegalStateException inside the callback.
        BlockingQueue<Bundle> replies = new ArrayBlockingQueue<>(1);
        ISsoService.Stub.asInterface(service.onBind(null)).addPacket(request,
                new IPCCallback.Stub() {
                    @Override
                    public void onResult(Bundle bundle) {
                        replies.add(bundle);
                    }
                });
        // With waitMillis of 0 or less this returns null at once, for commands that give no reply.
        return waitMillis > 0 ? replies.poll(waitMillis, TimeUnit.MILLISECONDS) : null;
    }

    @Override
    public void close() throws Exception {
        // The service goes first, while the platform's port is still open for anything it sends on
        // the way down.
        service.onDestroy();
        platform.close();
    }
}
