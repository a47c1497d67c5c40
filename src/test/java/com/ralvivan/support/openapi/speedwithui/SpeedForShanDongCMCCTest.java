package com.ralvivan.support.openapi.speedwithui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.widget.EditText;

import com.galnelio.oa.StandIn;
import com.ralvivan.senterspeedlib.R;
import com.ralvivan.senterspeedlib.bean.NetSetParam;
import com.ralvivan.senterspeedlib.bean.SpeedTestParam;
import com.ralvivan.senterspeedlib.newui.NewSpeedTestUi;
import com.ralvivan.support.openapi.StExtraWifi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.common.log.ShellCommand;
import app.device.DeviceControl;
import app.speedtest.config.SpeedTestConstants;
import app.speedtest.net.SpeedTestUtils;
import romstandin.Rom;
import speedserver.SpeedServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedForShanDongCMCCTest {
    private SpeedServer server;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server = new SpeedServer();
        System.setProperty("speedtest.server", server.url(""));
    }

    @After
    public void tearDown() {
        // the logger set up by SpeedForShanDongCMCC installs a crash handler that exits the process
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty("speedtest.server");
        server.stop();
        SpeedTestConstants.placeholder = null;
    }

    /** As AndroidJs.openSpeedTest starts it: a Wi-Fi test (netType 3) on the phone. */
    @Test
    public void wifiSpeedTestShowsAverageAndMaximumAndLeavesTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpeedTestParam param = new SpeedTestParam();
        param.netSetParam = new NetSetParam();
        param.userParamJsonObjectString = "{\"bdAccount\":\"53100\",\"city\":\"JN\",\"downBandWidth\":\"100\",\"upBandWidth\":\"20\",\"ip\":\"\"}";
        SpeedForShanDongCMCC speed = new SpeedForShanDongCMCC(app);
        speed.startSpeedTest(app, param);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSpeedTestUi.class.getName(), started.getComponent().getClassName());

        // Wi-Fi is not connected yet: the screen asks for it and starts nothing
        NewSpeedTestUi ui = Robolectric.buildActivity(NewSpeedTestUi.class, started).setup().get();
        assertEquals("请检查wifi连接", ui.stateText.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the thread-count dialog behind the settings icon keeps the counts for the test
        ui.findViewById(R.id.imageView2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText_testthread_main)).setText("2");
        ((EditText) dialog.findViewById(R.id.editText_testthread_up_main)).setText("3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, SpeedTestUtils.getPrefInt(app, "threadNumber", 8));
        assertEquals(3, SpeedTestUtils.getPrefInt(app, "threadNumberUp", 15));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ui.findViewById(R.id.buttonStart).performClick();
        // 15 s down and 15 s up
        StandIn.await(() -> ui.recyclerView.getVisibility() == View.VISIBLE);

        float downAvg = Float.parseFloat(ui.downAvgText.getText().toString());
        float downMax = Float.parseFloat(ui.downMaxText.getText().toString());
        float upAvg = Float.parseFloat(ui.upAvgText.getText().toString());
        assertTrue(downAvg + " " + downMax, downAvg > 0 && downMax >= downAvg);
        assertTrue(upAvg + " " + ui.upMaxText.getText(), upAvg > 0 && Float.parseFloat(ui.upMaxText.getText().toString()) >= upAvg);
        assertTrue(server.receivedBytes.get() > 0);
        JSONObject result = new JSONObject(speed.ResultPickUp());
        assertEquals("53100", result.getString("bdAccount"));
        assertEquals(3, result.getInt("netType"));
    }

    /** On a tester (ST306B): a PPPoE test takes the network card, and leaving ends the dial and the card. */
    @Test
    public void pppoeTestOnTheTesterTakesTheCardAndLeavingGivesItBack() throws Exception {
        ShellCommand.Shell realShell = ShellCommand.shell;
        // no speed-test server set
        System.clearProperty("speedtest.server");
        try {
            DeviceControl.deviceControl = null;
            StExtraWifi.mStExtraWifi = null;
            SystemProperties.set("ro.product.name", "ST306B_V2");
            Rom rom = Rom.install();
            rom.eth0Powered = false;
            // the ROM's PPPoE link comes up as the dial starts
            SystemProperties.set("init.svc.pppd_aim_pppoe", "running");
            rom.ppp0Up = true;
            Application app = RuntimeEnvironment.getApplication();
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
            SpeedTestParam param = new SpeedTestParam();
            param.netSetParam = new NetSetParam();
            param.netSetParam.netType = 1;
            param.netSetParam.pPPoeUserName = "053100";
            param.netSetParam.pPPoePassword = "pw";
            param.userParamJsonObjectString = "{\"bdAccount\":\"053100\"}";
            new SpeedForShanDongCMCC(app).startSpeedTest(app, param);
            NewSpeedTestUi ui = Robolectric.buildActivity(NewSpeedTestUi.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(rom.eth0Powered);
            assertFalse(wifi.isWifiEnabled());
            // the speed test's URL check ends it with its own error, shown as state and dialog
            String urlError = app.getString(R.string.key_speedtest_url_err);
            StandIn.await(() -> urlError.contentEquals(ui.stateText.getText()));
            assertEquals(urlError, ui.stateText.getText().toString());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            ui.findViewById(R.id.buttonReturn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIn.await(ui::isFinishing);
            assertTrue(ui.isFinishing());
            assertTrue(rom.commands.contains("stop pppd_aim_pppoe"));
            assertFalse(rom.eth0Powered);
        } finally {
            ShellCommand.shell = realShell;
            DeviceControl.deviceControl = null;
            StExtraWifi.mStExtraWifi = null;
        }
    }
}
