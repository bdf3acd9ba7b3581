package com.cmcc.hysso.host;

import com.cmcc.hysso.sdk.auth.AuthnHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh host device, with the platform stand-in beside it, and the app's AuthnHelper. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnHostDevice {
    protected HostDevice host;
    protected AuthnHelper helper;

    @Before
    public void startHost() throws Exception {
        // Every test gets its own device and platform, reloaded from the data file. The close in
        // @After frees the port.
        host = new HostDevice();
        helper = new AuthnHelper(host.app);
    }

    @After
    public void closeHost() throws Exception {
        host.close();
    }
}
