package com.cmcc.hysso.example;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;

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
    private HostDevice host;

    private void show(String what, Consumer<TokenListener> call) throws Exception {
        System.out.println(what + ": " + host.await(call));
    }

    @Test
    public void run() throws Exception {
        try (HostDevice device = new HostDevice()) {
            host = device;
            AuthnHelper helper = new AuthnHelper(host.app);
            show("getAccountList on a new device", l -> helper.getAccountList(APP_ID, APP_KEY, l));
            show("getAccountList with a wrong appKey", l -> helper.getAccountList(APP_ID, "0000000000000000", l));
        }
    }
}
