package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;

import app.device.DeviceControl;
import app.device.NetworkDeviceController;
import app.device.St327V5Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The checks AndroidJs.isPlatformCompatible and AndroidJs.disableNcard make, called as it calls
 * them, with the ROM's model and Wi-Fi properties set.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    @Before
    public void setUp() {
        DeviceControl.deviceControl = null;
        StExtraWifi.mStExtraWifi = null;
    }

    @Test
    public void platformIsCompatibleOnlyOnAKnownModel() {
        assertFalse(ApiInfo.isPlatformCompatible());

        SystemProperties.set("ro.product.name", "ST306B_V2");
        assertTrue(ApiInfo.isPlatformCompatible());
        assertTrue(DeviceControl.driver instanceof NetworkDeviceController);

        // a non-empty pt.label decides before the product name
        DeviceControl.deviceControl = null;
        SystemProperties.set("pt.label", "st-p009");
        assertTrue(ApiInfo.isPlatformCompatible());
        assertEquals(DeviceControl.Model.ST327V5, DeviceControl.getInstance().model);
        assertTrue(DeviceControl.driver instanceof St327V5Platform);
    }

    @Test
    public void extraWifiCountsAsPoweredOnlyWhenSupportedSwitchedAndEnabled() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        SystemProperties.set("realtek.wifi.extra", "true");
        assertFalse(StExtraWifi.getInstance(app).isExtraWifiPowered());

        SystemProperties.set("ro.st.wifi6", "1");
        assertTrue(StExtraWifi.getInstance(app).isExtraWifiPowered());

        wifi.setWifiEnabled(false);
        assertFalse(StExtraWifi.getInstance(app).isExtraWifiPowered());
    }
}
