/*
 * Tests the app check and the service's direct commands. Refusals shown here are 102202 for a
 * wrong app key, 102203 for a blank field, 102204 for a call made while another is pending and
 * 102303 for a short appid. Commands sent straight to ISsoService cancel a request or set the
 * connect URL.
 */
package com.cmcc.hysso.sdk.auth;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cmcc.hysso.auth.UserStore;
import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.host.OnHostDevice;
import com.cmcc.hysso.util.LogUtil;

import org.json.JSONObject;
import org.junit.Test;

public class AppCheckTest extends OnHostDevice {
    @Test
    public void accountListIsEmptyOnANewDeviceThenListsTheSavedUsers() throws Exception {
        JSONObject result = host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l));
        assertEquals(result.toString(), 102000, result.getInt("resultCode"));
        // With no saved users the result is a success that has no userlist field at all.
        assertFalse(result.has("userlist"));

        // The service acts as the Context, and the user is saved as master. The list then shows
        // the username followed by "___".
        UserStore.saveUser(host.service, "13800138000", "passid1", APP_ID, true, "wap");
        result = host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l));
        assertEquals(102000, result.getInt("resultCode"));
        assertTrue(result.getString("userlist").contains("13800138000___"));
    }

    @Test
    public void wrongAppKeyBlankAppIdAndASecondCallAreRefused() throws Exception {
        assertEquals(102202, host.await(l -> helper.getAccountList(APP_ID, "0000000000000000", l)).getInt("resultCode"));
        assertEquals(102203, host.await(l -> helper.getAccessToken(" ", APP_KEY, null, null, l)).getInt("resultCode"));

        // selectSimLogin with 3 gets the same code as a blank appid, and with 1 the same code as a
        // wrong app key.
        assertEquals(102203, host.await(l -> helper.selectSimLogin(3, 1L, l)).getInt("resultCode"));
        assertEquals(102202, host.await(l -> helper.selectSimLogin(1, 1L, l)).getInt("resultCode"));

        JSONObject[] second = new JSONObject[1];
        // Both calls run inside one await, so the second is made while the first is pending. await
        // still waits for the first listener's own result.
        JSONObject first = host.await(l -> {
            helper.getAccountList(APP_ID, APP_KEY, l);
            helper.getAccountList(APP_ID, APP_KEY, json -> second[0] = json);
        });
        assertEquals(102204, second[0].getInt("resultCode"));
        // the pending call still gets its own result
        assertEquals(102000, first.getInt("resultCode"));
    }

    @Test
    public void aShortAppIdGets102303AndFreesTheHelper() throws Exception {
        JSONObject result = host.await(l -> helper.getAccountList("12345", APP_KEY, l));
        assertEquals(102303, result.getInt("resultCode"));
        // The next call succeeds, so the 102303 refusal did not leave the helper busy.
        assertEquals(102000, host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l)).getInt("resultCode"));
    }

    @Test
    public void serviceCommandsCancelAndConnectUrls() throws Exception {
        Bundle cancel = new Bundle();
        cancel.putInt("commandid", 14);
        // Command 14 is answered with 102301 within 10 seconds.
        assertEquals(102301, host.send(cancel, 10000).getInt("resultCode"));

        Bundle hosts = new Bundle();
        hosts.putInt("commandid", 33);
        hosts.putString("connectUrl", "127.0.0.1:18481");
        // With a wait of 0, send returns at once without a reply. The loop then polls for up to
        // 500 × 10 ms, that is 5 seconds, until the new port shows.
        host.send(hosts, 0);
        for (int i = 0; i < 500 && !AuthConfig.updateKsUrl().contains("18481"); i++) {
            Thread.sleep(10);
        }
        // The given host and port get the https scheme and the /client/updateKs path.
        assertEquals("https://127.0.0.1:18481/client/updateKs", AuthConfig.updateKsUrl());
    }

    @Test
    public void disableLogSilencesTheServiceToo() throws Exception {
        helper.disableLog();
        assertEquals(102000, host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l)).getInt("resultCode"));
        // Under Robolectric the service runs in this same process, so false here shows the switch
        // reached the service as well.
        assertFalse(LogUtil.isLogEnabled());
    }
}
