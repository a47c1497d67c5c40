package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemProperties;

import android.net.wifi.WifiManager;

import app.common.log.ShellCommand;
import app.device.DeviceControl;
import app.ethernet.socket.EthernetClient;
import app.ethernet.socket.command.EthernetCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import android.net.LocalSocket;

import romstandin.EthernetDaemon;
import romstandin.Rom;

/**
 * The network card and PPPoE calls AndroidJs.disableNcard and the speed-test presenter make, on an
 * ST306B against the stand-in ROM shell.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCardTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private final Supplier<LocalSocket> realSockets = EthernetClient.sockets;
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
        EthernetClient.sockets = realSockets;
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
    public void onAnSt327TheEthernetDaemonSwitchesTheCardUnlessTheExtraWifiIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        SystemProperties.set("pt.label", "st-p009");
        EthernetDaemon daemon = EthernetDaemon.install(rom);
        assertTrue(disableNcard(app));
        assertEquals(EthernetCommand.disableEthernet, daemon.received.get(0).getType());
        assertFalse(StNetMnger.getNCardState());

        // with the extra Wi-Fi powered the card is left alone
        rom.eth0Powered = true;
        SystemProperties.set("ro.st.wifi6", "1");
        SystemProperties.set("realtek.wifi.extra", "true");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        assertFalse(disableNcard(app));
        assertEquals(1, daemon.received.size());
        assertTrue(StNetMnger.getNCardState());
    }

    @Test
    public void pppoeStateFollowsTheDialAndStopEndsIt() {
        assertEquals(3, StNetMnger.getPPPoEState());
        // pppd started, link not up yet: dialing
        SystemProperties.set("init.svc.pppd_aim_pppoe", "running");
        assertEquals(2, StNetMnger.getPPPoEState());
        rom.ppp0Up = true;
        assertEquals(1, StNetMnger.getPPPoEState());
        // a dial asked for while the link is up is answered at once and starts nothing
        int[] notified = new int[1];
        StNetMnger.startPPPoEDial("user", "pw", (what, a1, a2, o) -> notified[0] = what);
        assertEquals(162, notified[0]);

        assertTrue(StNetMnger.stopPPPoEDial());
        assertTrue(rom.commands.contains("stop pppd_aim_pppoe"));
        assertEquals(3, StNetMnger.getPPPoEState());
    }
}
