/*
 * Tests DeviceInfo's cell readings on Robolectric's TelephonyManager shadow. With no cell location
 * set, cell id and LAC are null. With a GSM cell they come back as decimal strings.
 */
package com.cmcc.hysso.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void cellDataIsNullWithoutACellAndReadWithOne() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(DeviceInfo.getCellId(context));
        assertNull(DeviceInfo.getLac(context));

        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(12, 34);
        shadowOf(context.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        // "46000" is the country code 460 followed by network code 00, and getOperatorCode returns
        // the part after the three-digit country code.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperator("46000");
        assertEquals("34", DeviceInfo.getCellId(context));
        assertEquals("12", DeviceInfo.getLac(context));
        assertEquals("00", DeviceInfo.getOperatorCode(context));
    }
}
