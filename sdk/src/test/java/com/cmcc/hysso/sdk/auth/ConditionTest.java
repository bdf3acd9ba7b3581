/*
 * Drives the helper's condition-based sign-in calls (password, SMS code, service password and app
 * password) against the host device. Each test checks the reply and, through
 * host.platform.lastAuthType, which key request type the sign-in ended in. login wraps
 * getAccessTokenByCondition with the class's APP_ID and APP_KEY, and assertToken is the shared
 * check on successful replies. The last test also reads the "validate" count that ConfigStore
 * keeps on host.service between calls.
 */
package com.cmcc.hysso.sdk.auth;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_ID;
import static com.cmcc.hysso.host.HostDevice.SIP_APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cmcc.hysso.auth.UserStore;
import com.cmcc.hysso.host.OnHostDevice;
import com.cmcc.hysso.util.ConfigStore;

import org.json.JSONObject;
import org.junit.Test;

public class ConditionTest extends OnHostDevice {
    /**
     * The one user every test here signs in as; refusalsAreCountedUntilASuccess uses another
     * number, 13700137000, to get the unknown-user reply.
     */
    private static final String USER = "13900139000";
    private JSONObject login(int authnType, String user, String secret) throws Exception {
        // authnType picks the kind of credential that secret carries: the tests send 2, 5, 6 and 7
        // with a password and 3 with an SMS code. host.await runs the call with listener l, and
        // its JSONObject result is what the assertions read.
        return host.await(l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, authnType, user, secret, l));
    }

    private static void assertToken(JSONObject result) throws Exception {
        // The whole reply is the assertion message, so a failure shows its resultCode and
        // resultString.
        assertEquals(result.toString(), 102000, result.getInt("resultCode"));
        assertNotNull(result.getString("token"));
        assertNotNull(result.getString("passid"));
        assertNotNull(result.getString("appsecret"));
    }

    @Test
    public void passwordLoginAsUpOrUpAnd() throws Exception {
        assertToken(login(2, USER, "Word5678"));
        assertEquals("UP", host.platform.lastAuthType());
        assertNotNull(UserStore.findUser(host.service, USER, APP_ID));

        // useAndUp stays on for the rest of this test, so the same authnType 2 call now ends in
        // UPAnd instead of UP. The two logins must run in this order.
        helper.useAndUp(true);
        assertToken(login(2, USER, "Word5678"));
        assertEquals("UPAnd", host.platform.lastAuthType());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        assertEquals(102000, host.await(l -> helper.getSmsCode(APP_ID, APP_KEY, USER, "login", l)).getInt("resultCode"));
        // The code has to be requested first, because lastSmsCode reads the code that the
        // getSmsCode call above sent to USER.
        assertToken(login(3, USER, host.platform.lastSmsCode(USER)));
        assertEquals("DUP", host.platform.lastAuthType());
    }

    @Test
    public void servicePasswordAndPasswordsOfOtherKinds() throws Exception {
        // The service password has its own helper call, with authnType 4 and an extra "bj"
        // argument, and ends in SUP rather than UP.
        assertToken(host.await(l -> helper.getAccessTokenByServicePassword(APP_ID, APP_KEY, 4, USER, "135790", "bj", l)));
        assertEquals("SUP", host.platform.lastAuthType());
        assertToken(login(5, USER, "Word5678"));
        assertEquals("UPAnd", host.platform.lastAuthType());
        assertToken(login(6, USER, "Word5678"));
        assertEquals("UP_MIGU", host.platform.lastAuthType());
    }

    @Test
    public void sipAppPasswordByCondition() throws Exception {
        JSONObject result = host.await(l -> helper.getAppPasswordByCondition(SIP_APP_ID, SIP_APP_KEY, 2, USER, "Word5678", l));
        assertToken(result);
        assertEquals(USER, result.getString("username"));
        assertEquals("AppPass02", result.getString("password"));
    }

    @Test
    public void refusalsAreCountedUntilASuccess() throws Exception {
        JSONObject wrong = login(2, USER, "nope");
        assertEquals(103105, wrong.getInt("resultCode"));
        assertEquals("Incorrect password", wrong.getString("resultString"));
        assertEquals("Username dosn't exist", login(2, "13700137000", "Word5678").getString("resultString"));
        assertEquals("Incorrect SMS code", login(3, USER, "000000x").getString("resultString"));
        // Three refusals of different kinds leave the count at 3: a wrong password, an unknown
        // user and a wrong SMS code.
        assertEquals(3, ConfigStore.getLong(host.service, "validate", 0));

        assertToken(login(2, USER, "Word5678"));
        // One success brings the count back to 0. The fallback here is -1, so the expected 0
        // cannot be the fallback value itself.
        assertEquals(0, ConfigStore.getLong(host.service, "validate", -1));
        // authnType 7 is not among the kinds that succeed above, and it is answered with 102203
        // even with the right password.
        assertEquals(102203, login(7, USER, "Word5678").getInt("resultCode"));
    }
}
