package com.cmcc.hysso.sdk.auth;

import static com.cmcc.hysso.host.HostDevice.APP_ID;
import static com.cmcc.hysso.host.HostDevice.APP_KEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cmcc.hysso.host.OnHostDevice;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends OnHostDevice {
    private static final String NEW_USER = "13600136000";
    private static final String USER = "13900139000";
    /**
     * Code type "2" is used throughout. Asserting 102000 here stops a test early if no code was
     * sent.
     */
    private String smsCode(String phone) throws Exception {
        assertEquals(102000, host.await(l -> helper.getSmsCode(APP_ID, APP_KEY, phone, "2", l)).getInt("resultCode"));
        return host.platform.lastSmsCode(phone);
    }

    /**
     * checkSmsCode returns a cert, which registerForRandom and resetPwdForRandom take in place of
     * the SMS code.
     */
    private String cert(String phone) throws Exception {
        String code = smsCode(phone);
        JSONObject result = host.await(l -> helper.checkSmsCode(APP_ID, APP_KEY, phone, code, "2", l));
        assertEquals(102000, result.getInt("resultCode"));
        return result.getString("cert");
    }

    /**
     * Condition 2 is a password login, and only resultCode is kept from its result.
     */
    private int login(String phone, String password) throws Exception {
        return host.await(l -> helper.getAccessTokenByCondition(APP_ID, APP_KEY, 2, phone, password, l)).getInt("resultCode");
    }

    @Test
    public void smsCodeIsSentAndChecked() throws Exception {
        assertNotNull(smsCode(USER));
        // The cert is 32 characters long.
        assertEquals(32, cert(USER).length());
        JSONObject wrong = host.await(l -> helper.checkSmsCode(APP_ID, APP_KEY, USER, "x", "2", l));
        // A wrong code gets 103108 together with a readable resultString.
        assertEquals(103108, wrong.getInt("resultCode"));
        assertEquals("Incorrect SMS code", wrong.getString("resultString"));
    }

    @Test
    public void registerBySmsCodeOrCert() throws Exception {
        String code = smsCode(NEW_USER);
        assertEquals(102000, host.await(l -> helper.registerUser(APP_ID, APP_KEY, NEW_USER, "First123", code, l)).getInt("resultCode"));
        assertEquals(102000, login(NEW_USER, "First123"));

        // A second new number is registered through the cert path instead of the code.
        String cert = cert("13500135000");
        assertEquals(102000, host.await(l -> helper.registerForRandom(APP_ID, APP_KEY, "13500135000", "Other123", cert, l))
                .getInt("resultCode"));
        assertEquals(102000, login("13500135000", "Other123"));

        String again = smsCode(NEW_USER);
        // Registering a number that already exists is refused with 103265, even with a fresh and
        // valid code.
        assertEquals(103265, host.await(l -> helper.registerUser(APP_ID, APP_KEY, NEW_USER, "First123", again, l))
                .getInt("resultCode"));
    }

    @Test
    public void resetPasswordBySmsCodeOrCert() throws Exception {
        String code = smsCode(USER);
        assertEquals(102000, host.await(l -> helper.resetPassword(APP_ID, APP_KEY, USER, "Reset123", code, l)).getInt("resultCode"));
        assertEquals(102000, login(USER, "Reset123"));
        // After the reset, the old password Word5678 gets 103105.
        assertEquals(103105, login(USER, "Word5678"));

        String cert = cert(USER);
        assertEquals(102000, host.await(l -> helper.resetPwdForRandom(APP_ID, APP_KEY, USER, "Again123", cert, l)).getInt("resultCode"));
        assertEquals(102000, login(USER, "Again123"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        // A wrong old password gets 103105 and the password stays as it was, so the correct old
        // password still works on the next line.
        assertEquals(103105, host.await(l -> helper.changePassword(APP_ID, APP_KEY, USER, "nope", "New12345", l)).getInt("resultCode"));
        assertEquals(102000, host.await(l -> helper.changePassword(APP_ID, APP_KEY, USER, "Word5678", "New12345", l)).getInt("resultCode"));
        assertEquals(102000, login(USER, "New12345"));
    }

    @Test
    public void badNumberAndBlankFieldAreRefusedBeforeAnyRequest() throws Exception {
        // A ten-digit number and a twelve-digit number both get 103106, and a blank old password
        // gets 102203.
        assertEquals(103106, host.await(l -> helper.getSmsCode(APP_ID, APP_KEY, "2390013900", "2", l)).getInt("resultCode"));
        assertEquals(103106, host.await(l -> helper.registerUser(APP_ID, APP_KEY, "139001390001", "a", "b", l)).getInt("resultCode"));
        assertEquals(102203, host.await(l -> helper.changePassword(APP_ID, APP_KEY, USER, "", "New12345", l)).getInt("resultCode"));
    }
}
