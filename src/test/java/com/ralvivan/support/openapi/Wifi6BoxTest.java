package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.SystemProperties;

import com.galnelio.oa.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.BluetoothChannel;
import app.device.BluetoothLink;
import app.common.log.ShellCommand;
import app.device.CallbackHolder;
import app.device.DeviceControl;
import app.device.WifiBoxManager;
import modulestandin.SpeedModuleBox;
import romstandin.Rom;

/** The Wi-Fi6 box (stand-in SpeedModuleBox) that joins the phone's TCP server (port 33888, setting wifibox.port). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)    // the API keeps its session: the before-init call comes first
public class Wifi6BoxTest {
    private final ShellCommand.Shell realShell = ShellCommand.shell;
    private final SpeedModuleBox box = new SpeedModuleBox("370000", "WIFI6-BOX");
    private final LinkedBlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final Wifi6BoxOperApi.WifiBoxUiCallback callback = new Wifi6BoxOperApi.WifiBoxUiCallback() {
        public void initWifiBoxReport(int code) {
            reports.add("init " + code);
        }

        public void destroyWifiBoxReport(int code) {
        }

        public void scanApReport(int code, String apJson) {
            reports.add(code + " " + apJson);
        }

        public void connectApReport(int code, String apJson) {
            reports.add(code + " " + apJson);
        }

        public void reportState(int code, String errorInfo) {
        }

        public void reportUpdateState(int progress, int state, String message) {
            reports.add(progress + " " + message);
        }
    };

    @After
    public void tearDown() throws IOException, InterruptedException {
        ShellCommand.shell = realShell;
        WifiBoxManager.responded = true;    // ends the manager's timers
        if (WifiBoxManager.instance != null) WifiBoxManager.instance.tcpServer.stop();
        WifiBoxManager.instance = null;
        WifiBoxManager.uiCallback = null;
        box.close();
        Thread receiver = BluetoothChannel.receiveThread;
        while (BluetoothChannel.receiveThread != null) BluetoothChannel.recycleResource();
        if (receiver != null) receiver.join(2000);    // a handler still running may write to the link
        BlueToothOperApi.disconnectBlueTooth(null);
        CallbackHolder.sharedCallback = null;
        SuperModuleConst.currentProcess = null;
    }

    private String next() throws InterruptedException {
        return reports.poll(120, TimeUnit.SECONDS);
    }

    @Test
    public void scansConnectsAndChecksForAnUpdate() throws Exception {
        assertFalse(Wifi6BoxOperApi.scanAp(callback));    // before initWifiBox
        DeviceControl.deviceControl = null;
        SystemProperties.set("ro.product.name", "ST306B_V2");
        Rom rom = Rom.install();
        rom.eth0Powered = true;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            System.setProperty("wifibox.port", String.valueOf(free.getLocalPort()));    // another build may hold 33888
        }
        assertTrue(Wifi6BoxOperApi.initWifiBox(callback));
        StandIn.await(() -> WifiBoxManager.hardwareState == 1);
        assertEquals("192.168.2.2", rom.eth0Ip);    // the phone's card is set for the box's network
        box.powered = true;
        Socket socket = new Socket("127.0.0.1", Integer.getInteger("wifibox.port"));
        box.attach(socket.getInputStream(), socket.getOutputStream());
        assertEquals("init 135", next());

        box.nearbyAps.put(new JSONObject().put("ssid", "CMCC-WIFI6"));
        assertTrue(Wifi6BoxOperApi.scanAp(callback));
        String scan = next();
        assertTrue(scan, scan.startsWith("177 ") && scan.contains("CMCC-WIFI6"));

        Wifi6BoxOperApi.ApBean ap = new Wifi6BoxOperApi.ApBean();
        ap.setApEssid("CMCC-WIFI6");
        ap.setApPassword("pw123456");
        ap.setApSecurityPolicy("WPA");
        ap.setApFrequency("5G");
        ap.setApMac("");
        ap.setApChannel("36");
        assertTrue(Wifi6BoxOperApi.connectAp(ap, callback));
        assertEquals("114 ap连接成功", next());
        assertEquals("CMCC-WIFI6", box.network.getString("apEssid"));

        box.firmware = "Ver2.2";
        Wifi6BoxOperApi.checkWifi6BoxUpdate(callback);
        JSONObject update = new JSONObject(next().substring(4)).getJSONObject("param");
        assertEquals(1, update.getInt("needUpdate"));
        assertEquals("Ver2.2", update.getString("newVer"));
    }

    /** The box behind the Bluetooth front-end: power and the update check go over the phone's Bluetooth link. */
    @Test
    public void switchesAndChecksTheBoxOverBluetooth() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(BluetoothChannel.connect(box.mac));
        BluetoothSocket socket = ((BluetoothLink) BluetoothChannel.connection).socket;
        box.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banan113BTProgress, new SuperModuleOpenApi.ModuleInitUiCallback() {
            public void reportState(int code, String msg) {
            }

            public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty property) {
                reports.add("module");
            }

            public void powerOffReport() {
            }
        });
        assertEquals("module", next());
        StandIn.await(() -> box.hostTime != null);    // init's last frame, whose write clears the link's read queue

        assertTrue(Wifi6BoxOperApi.openWifi6Box());
        Wifi6BoxOperApi.checkWifi6BoxUpdate(new Wifi6BoxOperApi.CherryWifiBoxUiCallback() {
            public void reportUpdateState(int progress, int state, String message) {
                reports.add(progress + " " + message);
            }
        });
        JSONObject update = new JSONObject(next().substring(4)).getJSONObject("param");
        assertEquals(0, update.getInt("needUpdate"));
        assertEquals(box.version, update.getString("ver"));
        assertTrue(Wifi6BoxOperApi.stopWifi6Box());
        assertFalse(box.powered);
    }
}
