/*
 * Exercises the helper's token, app-password, app-secret, account-switch and sign-out calls on the
 * host device. Each test picks the automatic sign-in channel with host.useWap or host.useDataSms,
 * or picks neither. Results are checked in the replies and in what UserStore and ConfigStore hold
 * on host.service afterwards. Several tests call token() first so that a user is cached, then
 * watch how later calls use it. Two tests send raw request Bundles with host.send to see what the
 * service itself answers.
 */
package com.cmcc.hysso.sdk.auth;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;
import static com.cmcc.hysso.host.HostDevice.DEVICE_NUMBER;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_ID;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cmcc.hysso.auth.KeyHandlerNative;
import com.cmcc.hysso.auth.UserStore;
import com.cmcc.hysso.host.OnHostDevice;
import com.cmcc.hysso.util.ConfigStore;
import com.cmcc.hysso.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TokenTest extends OnHostDevice {
    private JSONObject token() throws Exception {
        // Asks for a token with no extra parameters, so the channel the test chose earlier decides
        // how the sign-in happens.
        return host.await(l -> helper.getAccessToken(APP_ID, APP_KEY, null, null, l));
    }

    @Test
    public void wapLoginGivesATokenAndSavesTheMasterUser() throws Exception {
        host.useWap();
        JSONObject result = token();
        assertEquals(result.toString(), 102000, result.getInt("resultCode"));
        assertNotNull(result.getString("token"));
        assertNotNull(result.getString("appsecret"));
        assertNotNull(result.getString("passid"));
        // The stored username must start with the device number followed by three underscores.
        // Comparing the first 14 characters only works if DEVICE_NUMBER is 11 characters long.
        assertEquals(DEVICE_NUMBER + "___", UserStore.getMasterUser(host.service).getString("username").substring(0, 14));
    }

    @Test
    public void dataSmsLoginGivesAToken() throws Exception {
        host.useDataSms();
        JSONObject result = token();
        assertEquals(result.toString(), 102000, result.getInt("resultCode"));
        assertNotNull(result.getString("token"));
    }

    @Test
    public void dataSmsNeedsTheSimCarrier() throws Exception {
        host.useDataSms();
        // Robolectric's shadow replaces the SIM's subscriber ID, and with that the data-SMS login
        // is answered with 102101 instead of a token.
        shadowOf(host.app.getSystemService(TelephonyManager.class)).setSubscriberId("310260000000000");
        assertEquals(102101, token().getInt("resultCode"));
    }

    @Test
    public void withNoAutomaticChannelTheUserListComesBack() throws Exception {
        // getAccountList runs first, and a user is then saved with login type "mannal". This means
        // a cached user exists while neither useWap nor useDataSms was chosen.
        host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l));
        UserStore.saveUser(host.service, "13900139000", "passid2", APP_ID, false, "mannal");
        assertEquals(102201, token().getInt("resultCode"));

        // The app sees the code alone; the service's reply carries the list.
        Bundle request = new Bundle();
        request.putInt("commandid", 2);
        request.putInt("nextcommandid", 3);
        request.putString("appid", APP_ID);
        request.putString("appkey", APP_KEY);
        request.putString("packagename", host.app.getPackageName());
        request.putString("sdkVersion", "example");
        request.putString("logintype", "mannal");
        // The second argument, 10000, is how long host.send is given to get the reply Bundle.
        Bundle reply = host.send(request, 10000);
        assertEquals(102201, reply.getInt("resultCode"));
        assertEquals("13900139000", new JSONArray(reply.getString("userlist")).getJSONObject(0).getString("username"));
    }

    private void lastKeyUpdateWasYesterday(String passid) {
        // Backdates the stored key-update time for this passid by 86400000 ms (24 hours), so the
        // next token() sees the last update on the previous day.
        ConfigStore.putLong(host.service, "lastUpdateKsTime" + passid, System.currentTimeMillis() - 86400000L);
    }

    @Test
    public void cachedUserGetsLocalTokensAndADailyKeyUpdate() throws Exception {
        host.useWap();
        JSONObject first = token();
        String passid = first.getString("passid");
        // The second call finds the user cached and still gets a new token, different from the
        // first.
        JSONObject second = token();
        assertEquals(102000, second.getInt("resultCode"));
        assertNotEquals(first.getString("token"), second.getString("token"));

        // The update is backdated but the keys are still alive, so the call succeeds and hands out
        // yet another token.
        lastKeyUpdateWasYesterday(passid);
        JSONObject kept = token();
        assertEquals(kept.toString(), 102000, kept.getInt("resultCode"));
        assertNotEquals(second.getString("token"), kept.getString("token"));

        lastKeyUpdateWasYesterday(passid);
        // The keys now run out as well, so this time the daily update has to renew the key.
        // Afterwards the stored update time falls on today again.
        host.platform.expireKeys();
        JSONObject renewed = token();
        assertEquals(renewed.toString(), 102000, renewed.getInt("resultCode"));
        // isSameDay takes the millisecond time as a string, which the "" + concatenation builds.
        assertEquals(true, DateUtil.isSameDay("" + UserStore.getLastUpdateKsTime(host.service, passid)));
    }

    @Test
    public void sipAppPasswordComesWithTheKeyThenFromQap() throws Exception {
        host.useWap();
        // Two rounds, the first of which signs in over wap. Both rounds must return the device
        // number and the same app password.
        for (int i = 0; i < 2; i++) {
            JSONObject result = host.await(l -> helper.getAppPassword(SIP_APP_ID, SIP_APP_KEY, null, null, l));
            assertEquals(result.toString(), 102000, result.getInt("resultCode"));
            assertEquals(DEVICE_NUMBER, result.getString("username"));
            assertEquals("AppPass01", result.getString("password"));
        }
    }

    @Test
    public void appSecretLogsInFirstThenComesFromTheMasterUser() throws Exception {
        host.useWap();
        // No user is cached yet, so this first call signs in over wap, and its reply already holds
        // an appsecret.
        JSONObject login = host.await(l -> helper.getAppSecret(APP_ID, APP_KEY, "hmac_sha256", l));
        assertEquals(login.toString(), 102000, login.getInt("resultCode"));
        JSONObject sha1 = host.await(l -> helper.getAppSecret(APP_ID, APP_KEY, "hmac_sha1", l));
        JSONObject sha256 = host.await(l -> helper.getAppSecret(APP_ID, APP_KEY, "hmac_sha256", l));
        assertEquals(DEVICE_NUMBER, sha1.getString("username"));
        // 40 characters is the length of a 160-bit HMAC-SHA1 value written in hex.
        assertEquals(40, sha1.getString("appsecret").length());
        // Asking for hmac_sha256 again gives the same secret that the sign-in returned.
        assertEquals(login.getString("appsecret"), sha256.getString("appsecret"));
    }

    @Test
    public void selectedCachedUserGetsALocalToken() throws Exception {
        host.useWap();
        token();
        // authnType 1 with no secret selects a cached user by name. It works here for the device
        // number that token() just cached.
        JSONObject result = host.await(l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 1, DEVICE_NUMBER, null, l));
        assertEquals(result.toString(), 102000, result.getInt("resultCode"));
        // A number that was never cached gives 102299. After deleteUserInfo drops the device
        // number's entry, the same call that succeeded above gives 102206.
        assertEquals(102299, host.await(l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 1, "13900139000", null, l))
                .getInt("resultCode"));
        KeyHandlerNative.deleteUserInfo(host.service, APP_ID, DEVICE_NUMBER);
        assertEquals(102206, host.await(l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 1, DEVICE_NUMBER, null, l))
                .getInt("resultCode"));
    }

    @Test
    public void changeAccountAfterASuccessListsTheOtherUsers() throws Exception {
        // Before any sign-in the call is answered with 102202.
        assertEquals(102202, host.await(l -> helper.changeAccount(DEVICE_NUMBER, l)).getInt("resultCode"));
        host.useWap();
        token();
        UserStore.saveUser(host.service, "13900139000", "passid2", APP_ID, false, "mannal");
        JSONObject result = host.await(l -> helper.changeAccount(DEVICE_NUMBER, l));
        assertEquals(102000, result.getInt("resultCode"));
        String list = result.getString("userlist");
        // The list holds the other cached user and leaves out the device number that was passed to
        // changeAccount.
        assertEquals(true, list.contains("13900139000___") && !list.contains(DEVICE_NUMBER + "___"));
    }

    @Test
    public void cleanSsoDropsTheUser() throws Exception {
        host.useWap();
        token();
        JSONObject result = host.await(l -> helper.cleanSSO(l));
        assertEquals(102000, result.getInt("resultCode"));
        // After cleanSSO, findUser no longer finds the device user for APP_ID.
        assertNull(UserStore.findUser(host.service, DEVICE_NUMBER, APP_ID));
    }

    @Test
    public void autoLoginOverWapSavesTheMasterUserWithoutReply() throws Exception {
        host.useWap();
        host.await(l -> helper.getAccountList(APP_ID, APP_KEY, l));
        Bundle auto = new Bundle();
        auto.putInt("commandid", 1);
        auto.putString("appid", APP_ID);
        // The wait argument is 0, so no reply is used; the test watches UserStore instead.
        host.send(auto, 0);
        // Polls every 10 ms for at most 1000 rounds, about 10 seconds, until a master user is
        // saved. If none appears, the line below fails on null.
        for (int i = 0; i < 1000 && UserStore.getMasterUser(host.service) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(DEVICE_NUMBER + "___", UserStore.getMasterUser(host.service).getString("username").substring(0, 14));
    }
}
