package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import romstandin.Rom;

/**
 * The tester's Wi-Fi and location switches and busybox ping.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
    }

    @Test
    public void wifiSwitchesOnAndOff() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(StWifiManager.closeWifi(app));
        assertFalse(StWifiManager.checkWifiState(app));
        assertTrue(StWifiManager.openWifi(app));
        assertTrue(StWifiManager.checkWifiState(app));
    }

    @Test
    public void dataConnectionSwitchGoesToTheSystem() {
        Context app = RuntimeEnvironment.getApplication();
        StDataConnectionManager.closeDataConnection(app);
        StDataConnectionManager.openDataConnection(app);
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("senter.system.action.CHANGE_DATA_STATE", sent.get(0).getAction());
        assertFalse(sent.get(0).getBooleanExtra("ENABLE", true));
        assertTrue(sent.get(1).getBooleanExtra("ENABLE", false));
    }

    @Test
    public void pingIsTrueOnlyWhenAReplyComesBack() {
        Rom rom = Rom.install();
        assertTrue(StBusyboxUtil.ping("127.0.0.1", 2));
        assertTrue(rom.commands.contains("busybox ping -c 2 127.0.0.1"));
        assertFalse(StBusyboxUtil.ping("192.168.1.1", 1));
    }

    @Test
    public void locationModeGoesToTheSystemOnceTheModelIsKnown() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceControl.deviceControl = null;
        try {
            StLocationManager.locationSwitch(app, StLocationManager.ILocationSwitch.Mode.SensorsOnly);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Unable to detect the current product model"));
        }

        SystemProperties.set("ro.product.name", "ST306B_V2");
        StLocationManager.locationSwitch(app, StLocationManager.ILocationSwitch.Mode.SensorsOnly);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("senter.system.action.CHANGE_LOCATION_STATE", sent.getAction());
        assertEquals("SensorsOnly", sent.getStringExtra("MODE"));
        DeviceControl.deviceControl = null;
    }
}
