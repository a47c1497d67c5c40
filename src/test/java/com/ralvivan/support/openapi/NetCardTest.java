package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import app.common.log.ShellCommand;
import app.device.DeviceControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import romstandin.Rom;

/**
 * The network card and PPPoE calls AndroidJs.disableNcard and the speed-test presenter make, on an
 * ST306B against the stand-in ROM shell.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCardTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private Rom rom;

    @Before
    public void setUp() {
        DeviceControl.deviceControl = null;
        StExtraWifi.mStExtraWifi = null;
        SystemProperties.set("ro.product.name", "ST306B_V2");
        rom = Rom.install();
        rom.eth0Powered = true;
    }

    @After
    public void tearDown() {
        ShellCommand.shell = realShell;
    }

    /** AndroidJs.disableNcard: the card goes off unless the extra Wi-Fi is on. */
    private boolean disableNcard(Context ctx) {
        if (!StExtraWifi.getInstance(ctx).isExtraWifiPowered())
            StNetMnger.disableNcard();
        else
            return false;
        return true;
    }

    @Test
    public void disableNcardPowersTheCardOff() {
        assertTrue(StNetMnger.getNCardState());
        assertTrue(disableNcard(RuntimeEnvironment.getApplication()));
        assertTrue(rom.commands.contains("/system/etc/closelan.sh"));
        assertFalse(StNetMnger.getNCardState());
    }

    @Test
    public void pppoeStateFollowsTheDialAndStopEndsIt() {
        assertEquals(3, StNetMnger.getPPPoEState());
        // pppd started, link not up yet: dialing
        SystemProperties.set("init.svc.pppd_aim_pppoe", "running");
        assertEquals(2, StNetMnger.getPPPoEState());
        rom.ppp0Up = true;
        assertEquals(1, StNetMnger.getPPPoEState());

        assertTrue(StNetMnger.stopPPPoEDial());
        assertTrue(rom.commands.contains("stop pppd_aim_pppoe"));
        assertEquals(3, StNetMnger.getPPPoEState());
    }
}
