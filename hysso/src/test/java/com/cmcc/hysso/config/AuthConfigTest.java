/*
 * Tests AuthConfig's host cache, which is keyed by the first six characters of an appid. The
 * stored value is host and path joined by a comma. readCachedHost passes a Bundle to its callback,
 * with the host joined to the given request path.
 */
package com.cmcc.hysso.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthConfigTest {

    @Test
    public void cachedHostIsFoundByTheAppidsFirstSixCharacters() {
        Context context = RuntimeEnvironment.getApplication();
        AuthConfig.cacheHost(context, "300011", "http://127.0.0.1:18480", "sso");

        assertEquals("http://127.0.0.1:18480,sso", AuthConfig.getCachedHost(context, "300011860528"));
        assertNull(AuthConfig.getCachedHost(context, "400011860528"));
        // An appid shorter than six characters has no prefix, so nothing is found.
        assertNull(AuthConfig.getCachedHost(context, "30001"));

        Bundle[] seen = new Bundle[1];
        AuthConfig.readCachedHost(context, "300011860528", b -> seen[0] = b, "/client/ckRequest");
        assertEquals("http://127.0.0.1:18480/client/ckRequest", seen[0].getString("hosturl"));
        // sourceid is the six-character prefix that the host was cached under.
        assertEquals("300011", seen[0].getString("sourceid"));

        AuthConfig.clearCachedHost(context, "300011860528");
        // Once cleared, the lookup gives an empty string, unlike the null returned for a prefix
        // that was never cached.
        assertEquals("", AuthConfig.getCachedHost(context, "300011860528"));
    }
}
