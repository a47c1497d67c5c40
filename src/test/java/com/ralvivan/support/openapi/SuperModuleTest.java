package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.galnelio.oa.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

import app.device.BluetoothChannel;
import app.device.BluetoothLink;
import app.device.CallbackHolder;
import app.device.CommandRunner;
import app.device.MessageRouter;
import app.device.ModuleHost;
import app.device.SpeedTestHelper;
import modulestandin.ApBox;
import modulestandin.SpeedModuleBox;
import speedserver.SpeedServer;

/** The super module behind the Bluetooth front-end: init, AP and network settings, speed test. */
@RunWith(RobolectricTestRunner.class)
public class SuperModuleTest {
    private SpeedModuleBox box;
    private final LinkedBlockingQueue<Object> reports = new LinkedBlockingQueue<>();
    private final SuperModuleOpenApi.ModuleInitUiCallback initCallback = new SuperModuleOpenApi.ModuleInitUiCallback() {
        @Override
        public void reportState(int code, String msg) {
            reports.add(code + " " + msg);
        }

        @Override
        public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty moduleProperty) {
            reports.add(moduleProperty);
        }

        @Override
        public void powerOffReport() {
            reports.add("off");
        }
    };
    private final SuperModuleNetSetOpenApi.NetResultInfoUiCallback netCallback = new SuperModuleNetSetOpenApi.NetResultInfoUiCallback() {
        @Override
        public void reportState(int code, String msg) {
            reports.add(code + " " + msg);
        }
    };
    private final SpeedTestOpenApi.UICallback speedCallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void ReportTest(int mode, String fag) {
            reports.add(mode + " " + fag);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty spModuleProperty) {
            reports.add(spModuleProperty);
        }

        @Override
        public void powerOffReport() {
        }

        @Override
        public void speedTestResultReport(int status, SpeedTestOpenApi.SpeedTestResult result) {
            reports.add(status + " " + (result == null ? null : result.speedResult));
        }
    };

    @Before
    public void setUp() throws Exception {
        box = new SpeedModuleBox("370000", "ST116-0A116C");
        // the box at the far end of the RFCOMM socket the program's own link opens
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(BluetoothChannel.connect(box.mac));
        BluetoothSocket socket = ((BluetoothLink) BluetoothChannel.connection).socket;
        box.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread receiver = BluetoothChannel.receiveThread;
        if (receiver != null) receiver.interrupt();
        if (receiver != null) receiver.join(2000);    // a handler still running may write to the link
        BluetoothChannel.receiveThread = null;
        CommandRunner.receiveThreadCount.set(0);
        BlueToothOperApi.disconnectBlueTooth(null);
        box.close();
        BluetoothChannel.connection = null;
        CallbackHolder.sharedCallback = null;
        SpeedTestHelper.tester = null;
        MessageRouter.handler = null;
        SuperModuleConst.currentProcess = null;
        ModuleHost.currentProcess = null;
    }

    private Object next() throws InterruptedException {
        // the AP box's TCP link reports its connection through the main looper
        Object[] report = new Object[1];
        StandIn.await(() -> (report[0] = reports.poll()) != null);
        return report[0];
    }

    private void init() throws Exception {
        SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banan113BTProgress, initCallback);
        SuperModuleOpenApi.SuperModuleProperty property = (SuperModuleOpenApi.SuperModuleProperty) next();
        assertEquals("370000", property.getRegion());
        assertEquals(box.apSsid, property.getModuleApSSid());
        StandIn.await(() -> box.hostTime != null);    // init's last frame, whose write clears the link's read queue
    }

    @Test
    public void initPowersTheModuleAndReportsItsAp() throws Exception {
        SuperModuleOpenApi.destroySuperModlue();  // before init: nothing to power off
        init();
        assertTrue(box.powered);
        assertEquals(box.apSsid, SuperModuleNetSetOpenApi.getModuleApSsid());
        StandIn.await(() -> box.hostTime != null);
        assertTrue(box.hostTime, new JSONObject(box.hostTime).getString("time").matches("\\d{14}"));
        SuperModuleOpenApi.destroySuperModlue();
        assertEquals("off", next());
        assertFalse(box.powered);

        // a module that takes no power
        box.powered = false;
        box.powerWorks = false;
        SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banan113BTProgress, initCallback);
        assertEquals("74 模块上电失败", next());
    }

    @Test
    public void apAndNetworkSettingsGoToTheModule() throws Exception {
        init();
        assertTrue(SuperModuleNetSetOpenApi.openModuleAp());
        assertTrue(box.apOpen);
        assertTrue(SuperModuleNetSetOpenApi.closeModuleAp());
        assertFalse(box.apOpen);

        assertTrue(SuperModuleNetSetOpenApi.setNetWork(SuperModuleNetSetOpenApi.getParamToPPPoe("053100", "pw"), netCallback));
        assertEquals("114 null", next());
        assertEquals("053100", box.network.getString("pppoeName"));
        assertTrue(SuperModuleNetSetOpenApi.setNetWork(SuperModuleNetSetOpenApi.getParamToStaticIP("192.168.9.20", "255.255.255.0", "192.168.9.1", "114.114.114.114"), netCallback));
        assertEquals("114 null", next());
        assertEquals("255.255.255.0", box.network.getString("staticMask"));
        assertEquals("192.168.9.1", box.network.getString("staticGateway"));
        assertTrue(SuperModuleNetSetOpenApi.setNetWork(SuperModuleNetSetOpenApi.getParamToStaticIP("192.168.9", "255.255.255.0", "192.168.9.1", "114.114.114.114"), netCallback));
        assertEquals("115 参数配置有误", next());

        box.nearbyAps.put(new JSONObject().put("ssid", "CMCC-5G").put("signal", -48));
        SuperModuleNetSetOpenApi.scanRemoteApInfo(netCallback);
        String scan = (String) next();
        assertTrue(scan, scan.startsWith("177 ") && scan.contains("CMCC-5G"));
        SuperModuleNetSetOpenApi.getRemoteApConnectState(netCallback);
        assertEquals("179 ApDisConnected", next());
        SuperModuleNetSetOpenApi.setNetWork(SuperModuleNetSetOpenApi.getParamToAp("CMCC-5G", "pw123456", "WPA", "5G", "", "36"), netCallback);
        assertEquals("114 null", next());
        SuperModuleNetSetOpenApi.getRemoteApConnectState(netCallback);
        assertEquals("179 ApConnected", next());
    }

    @Test
    public void speedTestRunsOnTheModule() throws Exception {
        SpeedServer server = new SpeedServer();
        try {
            init();
            String order = new JSONObject().put("url", server.url("/download")).put("time", 2).toString();
            assertTrue(SuperModuleSpeedTestOpenApi.startSpeedTest(new SpeedTestOpenApi.NetSpeedTestConfigBean(order), speedCallback));
            String running = (String) next();
            assertTrue(running, running.startsWith("0 ") && new JSONObject(running.substring(2)).getDouble("currentSpeed") > 0);
            next();
            String done = (String) next();
            JSONObject result = new JSONObject(done.substring(2));
            assertTrue(done, done.startsWith("1 ") && result.getDouble("downAvgSpeed") > 0
                    && result.getDouble("downPeakSpeed") >= result.getDouble("downAvgSpeed"));

            assertTrue(SuperModuleSpeedTestOpenApi.stopSpeedTest(speedCallback));
            assertEquals("168 stop", next());
        } finally {
            server.stop();
        }
    }

    /** The AP box process: the box is reached over TCP, settings and tests go to its manager. */
    @Test
    public void apBoxTakesNetworkSettingsAndRunsTheSpeedTest() throws Exception {
        ApBox ap = new ApBox("370000", "ST116-BOX");
        SpeedServer server = new SpeedServer();
        System.setProperty("apbox.host", "127.0.0.1");
        System.setProperty("apbox.port", String.valueOf(ap.port()));
        try {
            SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedTestAPBox);
            SpeedTestOpenApi.initSpeedModule(speedCallback);
            assertEquals("370000", ((SpeedTestOpenApi.SpeedModuleProperty) next()).getRegion());

            SuperModuleNetSetOpenApi.setNetWork(SuperModuleNetSetOpenApi.getParamToDHCP(), netCallback);
            assertEquals("114 null", next());
            assertEquals("0xC2", ap.module.network.getString("networkMode"));
            ap.module.nearbyAps.put(new JSONObject().put("ssid", "CMCC-AP"));
            SuperModuleNetSetOpenApi.scanRemoteApInfo(netCallback);
            String scan = (String) next();
            assertTrue(scan, scan.startsWith("177 ") && scan.contains("CMCC-AP"));

            String order = new JSONObject().put("url", server.url("/download")).put("time", 1).toString();
            assertTrue(SpeedTestOpenApi.startSpeedTest(new SpeedTestOpenApi.NetSpeedTestConfigBean(order)));
            assertTrue(((String) next()).startsWith("0 "));
            String done = (String) next();
            assertTrue(done, done.startsWith("1 ") && new JSONObject(done.substring(2)).getDouble("downAvgSpeed") > 0);
            SpeedTestOpenApi.stopSpeedTest();
            assertEquals("168 stop", next());
        } finally {
            SpeedTestOpenApi.destroySpeedManager();
            System.clearProperty("apbox.host");
            System.clearProperty("apbox.port");
            server.stop();
            ap.stop();
        }
    }
}
