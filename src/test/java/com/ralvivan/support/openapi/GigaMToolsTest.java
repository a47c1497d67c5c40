package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.json.JSONArray;
import com.galnelio.oa.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.BluetoothChannel;
import app.device.BluetoothLink;
import app.device.CallbackHolder;
import app.device.TcpDumpManager;
import modulestandin.SpeedModuleBox;

/** The GigaM tools on the super module (stand-in SpeedModuleBox behind the program's Bluetooth link). */
@RunWith(RobolectricTestRunner.class)
public class GigaMToolsTest {
    private final SpeedModuleBox box = new SpeedModuleBox("370000", "ST116-0A116C");
    private final LinkedBlockingQueue<Object> reports = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(BluetoothChannel.connect(box.mac));
        BluetoothSocket socket = ((BluetoothLink) BluetoothChannel.connection).socket;
        box.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    @After
    public void tearDown() throws InterruptedException {
        Thread receiver = BluetoothChannel.receiveThread;
        while (BluetoothChannel.receiveThread != null) BluetoothChannel.recycleResource();
        if (receiver != null) receiver.join(2000);    // a handler still running may write to the link
        BlueToothOperApi.disconnectBlueTooth(null);
        box.close();
        TcpDumpManager.timeoutHandler.removeMessages(0);
        CallbackHolder.sharedCallback = null;
        SuperModuleConst.currentProcess = null;
    }

    private Object next() throws InterruptedException {
        return reports.poll(120, TimeUnit.SECONDS);
    }

    private void initModule() throws Exception {
        SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banan113BTProgress, new SuperModuleOpenApi.ModuleInitUiCallback() {
            public void reportState(int code, String msg) {
            }

            public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty property) {
                reports.add(property);
            }

            public void powerOffReport() {
            }
        });
        assertTrue(next() instanceof SuperModuleOpenApi.SuperModuleProperty);
        StandIn.await(() -> box.hostTime != null);    // init's last frame, whose write clears the link's read queue
    }

    @Test
    public void pingTracertIfconfigAndRoute() throws Exception {
        assertThrows(NullPointerException.class, GigaMNetworkLayerTestApi::init);    // before the module's init
        initModule();
        GigaMNetworkLayerTestApi.init();
        GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callback = new GigaMNetworkLayerTestApi.NetLayerTestResultCallBack() {
            public void pingResultRve(int state, String value) {
                reports.add("ping " + state + " " + value);
            }

            public void tracertResultRve(int state, String value) {
                reports.add("tracert " + state + " " + value);
            }

            public void ifconfigResultRve(int state, String result) {
                reports.add("ifconfig " + state + " " + result);
            }

            public void routeResultRve(int state, String result) {
                reports.add("route " + state + " " + result);
            }

            public void stateReport(int stage, String value) {
            }
        };
        GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param = new GigaMNetworkLayerTestApi.NetworkLayerTestParamBean();
        param.ipAddr = "127.0.0.1";
        param.pingTime = "2";
        param.pingPackageLen = 64;
        GigaMNetworkLayerTestApi.startPing(param, callback);
        assertEquals("ping 0 64 bytes from 127.0.0.1: icmp_seq=1", ((String) next()).replaceAll(" time=.*", ""));
        next();
        assertEquals("ping 1 2 packets transmitted, 2 received, 0% packet loss", next());
        Thread.sleep(200);    // after the last report the receive thread clears the link's queues

        param.overtime = "1";
        GigaMNetworkLayerTestApi.startTracert(param, callback);
        assertTrue(((String) next()).startsWith("tracert 0 1  127.0.0.1  "));
        assertEquals("tracert 1 trace complete", next());

        param.ifconfigparam = "lo";
        GigaMNetworkLayerTestApi.startIfconfig(param, callback);
        String lo = (String) next();
        assertTrue(lo, lo.startsWith("ifconfig 0 lo  UP") && lo.contains("inet 127.0.0.1/8"));

        box.network = new JSONObject().put("networkMode", "0xC1").put("staticIp", "192.168.9.20")
                .put("staticMask", "255.255.255.0").put("staticGateway", "192.168.9.1");
        GigaMNetworkLayerTestApi.startRoute(param, callback);
        String route = (String) next();
        assertTrue(route, route.contains("0.0.0.0         192.168.9.1") && route.contains("192.168.9.0     0.0.0.0         255.255.255.0"));
    }

    @Test
    public void tcpDumpKeepsACaptureThatTheFileListShowsAndDeletes() throws Exception {
        initModule();
        GigaMTcpDumpApi.init();
        GigaMTcpDumpApi.startTcpDump(GigaMTcpDumpApi.DumpType.monitor, new GigaMTcpDumpApi.TcpDumpCallBack() {
            public void resultRve(int state, int result, String fileName) {
                reports.add(state + " " + result);
            }
        });
        assertEquals(GigaMTcpDumpApi.STATE_TCPDUMP_START + " 0", next());
        GigaMTcpDumpApi.stopTcpDump();
        assertEquals(GigaMTcpDumpApi.STATE_TCPDUMP_CLOSE + " " + GigaMTcpDumpApi.STATE_TCPDUMP_CLOSE_NOMAL, next());
        Thread.sleep(200);    // after the report the receive thread clears the link's queues

        GigaMFileOperationApi.init(new GigaMFileOperationApi.FileOperateCallBack() {
            public void resultRve(int state, String fileName) {
                reports.add(state);
            }

            public void browsetRve(int state, int fileSize, JSONObject fileJsonArray) {
                reports.add(fileJsonArray);
            }
        });
        GigaMFileOperationApi.browseFiles(SpeedModuleBox.CAPTURE_FILE);
        JSONArray files = ((JSONObject) next()).getJSONArray("data");
        assertEquals(1, files.length());
        String name = files.getJSONObject(0).getString("filename");
        assertTrue(name, name.matches("tcpdump_\\d{14}\\.pcap"));

        JSONObject delete = new JSONObject().put("deleteFilesList", new JSONArray().put(name));
        GigaMFileOperationApi.deleteFiles(delete);
        assertEquals(GigaMFileOperationApi.state_deletefile_OK, next());
        GigaMFileOperationApi.browseFiles(SpeedModuleBox.CAPTURE_FILE);
        assertEquals(0, ((JSONObject) next()).getJSONArray("data").length());
        GigaMFileOperationApi.deleteFiles(delete);
        assertEquals(GigaMFileOperationApi.state_deletefile_err, next());
    }
}
