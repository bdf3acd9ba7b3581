package com.cmcc.hysso.example;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;
import static com.cmcc.hysso.host.HostDevice.DEVICE_NUMBER;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_ID;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_KEY;

import com.cmcc.hysso.host.HostDevice;
import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host app: Robolectric stands for the phone, the platform stand-in for the sign-on
 * servers. It calls AuthnHelper as an app would and prints each JSON result its TokenListener gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {
    private static final String USER = "13900139000";
    private static final String NEW_USER = "13600136000";
    private HostDevice host;

    /**
     * host.await runs the looper and fires each sent data SMS's intent until the listener answers
     * or 30 seconds pass. A timeout therefore prints null.
     */
    private void show(String what, Consumer<TokenListener> call) throws Exception {
        System.out.println(what + ": " + host.await(call));
    }

    @Test
    public void run() throws Exception {
        try (HostDevice device = new HostDevice()) {
            host = device;
            AuthnHelper helper = new AuthnHelper(host.app);
            show("getAccountList on a new device", l -> helper.getAccountList(APP_ID, APP_KEY, l));
            // AppCheckTest shows this wrong key is answered with 102202.
            show("getAccountList with a wrong appKey", l -> helper.getAccountList(APP_ID, "0000000000000000", l));
            // The constructor left Wi-Fi with no SIM, so no automatic channel is open to this
            // first token request.
            show("getAccessToken, no automatic channel", l -> helper.getAccessToken(APP_ID, APP_KEY, null, null, l));
            host.useDataSms();
            show("getAccessToken over data SMS", l -> helper.getAccessToken(APP_ID, APP_KEY, null, null, l));
            // The second wap request comes after a user was saved by the first, which is the
            // cached-user case its label names.
            host.useWap();
            show("getAccessToken over wap", l -> helper.getAccessToken(APP_ID, APP_KEY, null, null, l));
            show("getAccessToken, cached user", l -> helper.getAccessToken(APP_ID, APP_KEY, null, null, l));
            show("getAppPassword, SIP app", l -> helper.getAppPassword(SIP_APP_ID, SIP_APP_KEY, null, null, l));
            show("getAppSecret", l -> helper.getAppSecret(APP_ID, APP_KEY, "hmac_sha1", l));
            // The third argument chooses the login kind, as the labels say: 1 a listed user, 2
            // password, 3 SMS code, and 5 and 6 the other password kinds. Kind 4 goes through
            // getAccessTokenByServicePassword.
            show("getAccessTokenByCondition, selected user",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 1, DEVICE_NUMBER, null, l));
            show("getAccessTokenByCondition, password",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 2, USER, "Word5678", l));
            show("getAccessTokenByCondition, wrong password",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 2, USER, "nope", l));
            show("getSmsCode", l -> helper.getSmsCode(APP_ID, APP_KEY, USER, "2", l));
            String code = host.platform.lastSmsCode(USER);
            show("getAccessTokenByCondition, SMS code " + code,
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 3, USER, code, l));
            show("getAccessTokenByServicePassword",
                    l -> helper.getAccessTokenByServicePassword(APP_ID, APP_KEY, 4, USER, "135790", "bj", l));
            show("getAccessTokenByCondition, AND password",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 5, USER, "Word5678", l));
            show("getAccessTokenByCondition, Migu password",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 6, USER, "Word5678", l));
            show("getAppPasswordByCondition, SIP app",
                    l -> helper.getAppPasswordByCondition(SIP_APP_ID, SIP_APP_KEY, 2, USER, "Word5678", l));
            show("getAccountList", l -> helper.getAccountList(APP_ID, APP_KEY, l));
            show("changeAccount", l -> helper.changeAccount(DEVICE_NUMBER, l));
            // cleanSSO runs before the new number's steps, so the listed accounts are cleared
            // first.
            show("cleanSSO", l -> helper.cleanSSO(l));
            show("getSmsCode", l -> helper.getSmsCode(APP_ID, APP_KEY, NEW_USER, "2", l));
            String newCode = host.platform.lastSmsCode(NEW_USER);
            // One code serves checkSmsCode, registerUser and resetPassword in turn.
            show("checkSmsCode", l -> helper.checkSmsCode(APP_ID, APP_KEY, NEW_USER, newCode, "2", l));
            show("registerUser", l -> helper.registerUser(APP_ID, APP_KEY, NEW_USER, "First123", newCode, l));
            show("resetPassword", l -> helper.resetPassword(APP_ID, APP_KEY, NEW_USER, "Reset123", newCode, l));
            // Reset123 is the password set one step earlier, so the change is accepted and the
            // last login uses New12345.
            show("changePassword", l -> helper.changePassword(APP_ID, APP_KEY, NEW_USER, "Reset123", "New12345", l));
            show("getAccessTokenByCondition, new password",
                    l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 2, NEW_USER, "New12345", l));
        }
    }
}
