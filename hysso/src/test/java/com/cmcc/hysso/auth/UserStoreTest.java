/*
 * Tests UserStore's per-app user records and its btid/sqn records in the app's stored settings.
 * Saving the same username again replaces that user's passid. The user saved as master is returned
 * by getMasterUser. Each btid/sqn record is one string, btid + "______" + sqn, kept per user, with
 * a separate record under a null user.
 */
package com.cmcc.hysso.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cmcc.hysso.config.AuthConfig;
import com.cmcc.hysso.util.ConfigStore;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {
    private static final String APPID = "300011860528";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        KeyHandlerNative.init(context);
        AuthConfig.cacheHost(context, APPID.substring(0, 6), "http://127.0.0.1:18480", "sso");
    }

    @Test
    public void usersAreKeptPerAppWithOneMaster() throws Exception {
        // Three saves for two usernames: the third save replaces passid1 with passid1b, so only
        // two entries remain.
        UserStore.saveUser(context, "13800000001", "passid1", APPID, false, "mannal");
        UserStore.saveUser(context, "13800000002", "passid2", APPID, true, "wap");
        UserStore.saveUser(context, "13800000001", "passid1b", APPID, false, "mannal");

        assertEquals(2, new JSONArray(UserStore.getUserInfoJson(context)).length());
        assertEquals("passid1b", UserStore.getPassid(context, "13800000001", APPID));
        // The master username is stored in a key form, and getUsernameFromKsKey gets the phone
        // number back out of it.
        assertEquals("13800000002", KeyHandlerNative.getUsernameFromKsKey(
                UserStore.getMasterUser(context).getString("username")));
        // A user saved under APPID is not found under a different app id.
        assertNull(UserStore.findUser(context, "13800000001", "999999000"));

        // The string removeUser returns begins with the username followed by "___".
        assertEquals("13800000001___", UserStore.removeUser(context, "passid1b").substring(0, 14));
        assertNull(UserStore.findUser(context, "13800000001", APPID));
    }

    @Test
    public void btidSqnRecordSplitsAndClears() {
        // The btid contains the six-underscore separator itself, so the two asserts below check
        // that it still comes back whole and the sqn comes back as "7".
        UserStore.updateBtidSqn(context, null, "btid______part", 7, APPID);
        assertEquals("btid______part", UserStore.getStoredBtid(context, null, APPID));
        assertEquals("7", UserStore.getStoredSqn(context, null, APPID));

        UserStore.saveUser(context, "13800000002", "passid2", APPID, true, "wap");
        // 13800000002 is the master here, and after this call the record read for a null user also
        // shows sqn 9.
        UserStore.setSqnByUser(context, "13800000002", APPID, 9);
        assertEquals(9, UserStore.getSqnByUser(context, "13800000002", APPID));
        assertEquals("9", UserStore.getStoredSqn(context, null, APPID));

        // After clear removes the record, both the btid and the sqn read back null rather than
        // empty.
        UserStore.clear(context, UserStore.getBtidSqnKey(context, null, APPID), null);
        assertNull(UserStore.getStoredBtid(context, null, APPID));
        assertNull(UserStore.getStoredSqn(context, null, APPID));
    }

    @Test
    public void clearingAllUsersAndForwardLogoutZeroTheUsersOwnRecord() {
        UserStore.updateBtidSqn(context, null, "btid0", 3, APPID);
        // Runs the same setup twice, once ending in clearAllUsers and once in resetLastUser with
        // the passid. Both must give the same end state.
        for (boolean logout : new boolean[] {false, true}) {
            UserStore.saveUser(context, "13800000001", "passid1", APPID, false, "mannal");
            UserStore.updateBtidSqn(context, "13800000001", "btid1", 5, APPID);
            UserStore.setLastUsername(context, "13800000001", APPID);
            String key = UserStore.getBtidSqnKey(context, "13800000001", APPID);
            if (logout) {
                UserStore.resetLastUser(context, "passid1", APPID);
            } else {
                UserStore.clearAllUsers(context, APPID);
            }
            // The user's own record keeps its btid, but its sqn drops from 5 to 0, while the
            // null-user record keeps "btid0______3".
            assertEquals("btid1______0", ConfigStore.getString(context, key, null));
            assertEquals("btid0______3", ConfigStore.getString(context, UserStore.getBtidSqnKey(context, null, APPID), null));
            // The last username is set to an empty string rather than removed.
            assertEquals("", ConfigStore.getString(context, "lastusername" + APPID, null));
            assertNull(UserStore.findUser(context, "13800000001", APPID));
        }
    }
}
