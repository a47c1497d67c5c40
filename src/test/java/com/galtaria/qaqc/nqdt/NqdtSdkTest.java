package com.galtaria.qaqc.nqdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.galtaria.qaqc.nqdt.interfaces.callback.IDnsResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILanDeviceFoundCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IRouterResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;
import com.galtaria.qaqc.nqdt.interfaces.impl.DnsDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.GroupDetectTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.LanDeviceScanTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.LinkDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.RouterDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.interfaces.impl.WiFiDiagnoseTaskImpl;
import com.galtaria.qaqc.nqdt.model.Device;
import com.galtaria.qaqc.nqdt.model.DnsResult;
import com.galtaria.qaqc.nqdt.model.GroupDetectResult;
import com.galtaria.qaqc.nqdt.model.RouterResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;
import com.galtaria.qaqc.nqdt.task.NadPingExpTask;
import com.galtaria.qaqc.nqdt.task.NadSilentRunnable;
import com.galtaria.qaqc.nqdt.task.NadVideoJsTask;
import com.galtaria.qaqc.nqdt.task.NadWebExpTask;
import com.galtaria.qaqc.nqdt.task.NqdtNetExpCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.galtaria.qaqc.nqdt.bridge.BridgeJavascriptInterface;
import com.galtaria.qaqc.nqdt.bridge.BridgeWebView;
import com.galnelio.oa.StandIn;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import nqdtserver.NqdtServer;
import unnamed.CryptoUtils;
import unnamed.ShellPinger;
import unnamed.ShellUtils;
import unnamed.TaskItemBean;
import unnamed.WebViewManager;

/** The SDK's jobs, called the way AndroidJs calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NqdtSdkTest {

    private NqdtServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = NqdtStandIn.start();
        // AndroidJs.initalizeNqdt
        NqdtConfig nqdtConfig = new NqdtConfig.Builder().userSign("u-1").tel("13800000000")
                .province("山东").city("济南").address("").uploadUrl(server.url()).build();
        NqdtSDK.setNeqtConfig(nqdtConfig);
        NqdtSDK.initSdk(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects the messages a callback was given; "ok:" marks a result. */
    private static class Calls {
        final List<String> got = new CopyOnWriteArrayList<>();
        final AtomicReference<Object> result = new AtomicReference<>();

        void ok(Object r) {
            got.add("ok:" + r);
            result.set(r);
        }

        void error(String msg) {
            got.add(msg);
        }
    }

    private IWiFiResultCallBack wifiCallBack(Calls calls) {
        return new IWiFiResultCallBack() {
            public void onSuccess(WiFiDetectResult result) { calls.ok(result); }
            public void onError(String errorMsg) { calls.error(errorMsg); }
        };
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void initSdkKeepsTheUserEncryptedAndCancelsTasksWhenTheNetworkChanges() throws Exception {
        NqdtConfig config = NqdtSDK.getNqdtConfig();
        byte[] tel = new byte[config.tel.length() / 2];
        for (int i = 0; i < tel.length; i++) tel[i] = (byte) Integer.parseInt(config.tel.substring(2 * i, 2 * i + 2), 16);
        assertEquals("13800000000", new String(CryptoUtils.decryptAes("AES/ECB/pkcs5padding", "AES_KEY_16_BYTES".getBytes(), tel)));

        DnsDiagnoseTaskImpl task = new DnsDiagnoseTaskImpl();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await(() -> task.singleThreadPool.isShutdown());
    }

    @Test
    public void wifiDiagnosisReportsTheConnectionAndItsNeighbours() throws Exception {
        Calls calls = new Calls();
        new WiFiDiagnoseTaskImpl().diagnosisWiFiCallBack(wifiCallBack(calls));
        StandIn.await(() -> !calls.got.isEmpty());
        WiFiDetectResult result = (WiFiDetectResult) calls.result.get();
        assertNotNull(calls.got.toString(), result);
        assertEquals("home", result.getConnectionDetail().getSSID());
        assertEquals(6, result.getConnectionDetail().getWiFiChannel().getChannel());
        assertEquals(4, result.getAroundWiFiList().size());
        assertTrue(result.isCoChanelInterference());
        assertEquals(1, result.getCoChanelInterferenceCnt());
        List<WiFiChannel> free2g = result.getOptimalWiFiChannelListG2();
        assertEquals(12, free2g.size());
        for (WiFiChannel c : free2g) assertTrue(c.getChannel() != 6 && c.getChannel() != 11);
    }

    @Test
    public void aWlanWhoseBssidNoNeighbourSharesIsOfTypeOne() throws Exception {
        Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", NqdtStandIn.BSSID, "[WPA2-PSK]", -52, 2437),
                ShadowScanResult.newInstance("neighbour", "12:34:56:78:9a:02", "[WPA2-PSK]", -70, 2437)));
        Calls calls = new Calls();
        new WiFiDiagnoseTaskImpl().diagnosisWiFiCallBack(wifiCallBack(calls));
        StandIn.await(() -> !calls.got.isEmpty());
        assertEquals(1, ((WiFiDetectResult) calls.result.get()).getWlanType());
    }

    @Test
    public void wifiOffOrNoLocationPermissionReportTheirMessages() throws Exception {
        Calls noPermission = new Calls();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        new WiFiDiagnoseTaskImpl().diagnosisWiFiCallBack(wifiCallBack(noPermission));
        StandIn.await(() -> !noPermission.got.isEmpty());
        assertEquals(string(R.string.nqdt_unauthorized_wifi_permission), noPermission.got.get(0));

        NqdtStandIn.setWifiConnected(false);
        Calls off = new Calls();
        new WiFiDiagnoseTaskImpl().diagnosisWiFiCallBack(wifiCallBack(off));
        Calls dnsOff = new Calls();
        new DnsDiagnoseTaskImpl().onResult(new IDnsResultCallBack() {
            public void onSuccess(DnsResult result) { dnsOff.ok(result); }
            public void onError(String message) { dnsOff.error(message); }
        });
        StandIn.await(() -> !off.got.isEmpty() && !dnsOff.got.isEmpty());
        assertEquals(string(R.string.nqdt_wifi_closed_error), off.got.get(0));
        assertEquals(string(R.string.nqdt_wifi_closed_error), dnsOff.got.get(0));
        assertTrue(server.received("/sdc/result/saveDns").isEmpty());
    }

    @Test
    public void linkTraceWalksToTheProbeHostAndPingsEachHop() throws Exception {
        Calls calls = new Calls();
        List<LinkNodeInfo> updated = new CopyOnWriteArrayList<>();
        new LinkDiagnoseTaskImpl().traceLink(new ILinkRseultCallBack() {
            public void onTraceFinished(List<LinkNodeInfo> nodes) { }
            public void updateNode(LinkNodeInfo node) { updated.add(node); }
            public void onError(String msg) { calls.error(msg); }
            public void onTraceResult(LinkDetectResult result) { calls.ok(result); }
        });
        LinkDetectResult result = (LinkDetectResult) calls.result.get();
        assertNotNull(calls.got.toString(), result);
        List<LinkNodeInfo> nodes = result.getLinkNodeInfoList();
        assertEquals(2, nodes.size());
        assertEquals(2, updated.size());
        assertEquals("127.0.0.1", nodes.get(0).getRouterIp());
        assertEquals(1, nodes.get(0).getNodeType());
        assertEquals(-1, nodes.get(1).getNodeType());
        assertTrue(nodes.get(0).isReachable());
        assertTrue(nodes.get(0).getDetail().contains("5 received"));
        assertEquals(1, result.getRouterConnectivity());
    }

    @Test
    public void poorRouterCheckAsksTheServerAboutTheConnectedRouter() throws Exception {
        Calls unknown = new Calls();
        IRouterResultCallBack unknownCallBack = new IRouterResultCallBack() {
            public void onSuccess(RouterResult result) { unknown.ok(result); }
            public void onFailed(String errorMsg) { unknown.error(errorMsg); }
        };
        new RouterDiagnoseTaskImpl().checkIsPoorRouter(unknownCallBack);
        StandIn.await(() -> !unknown.got.isEmpty());
        assertEquals(string(R.string.nqdt_query_router_error), unknown.got.get(0));

        server.putRouter("AABBCCDDEE01", "{\"mac\":\"AABBCCDDEE01\",\"poorFlag\":true,\"manufacture\":\"ACME\",\"devModel\":\"R1\"}");
        Calls calls = new Calls();
        new RouterDiagnoseTaskImpl().checkIsPoorRouter(new IRouterResultCallBack() {
            public void onSuccess(RouterResult result) { calls.ok(result); }
            public void onFailed(String errorMsg) { calls.error(errorMsg); }
        });
        StandIn.await(() -> !calls.got.isEmpty());
        RouterResult router = (RouterResult) calls.result.get();
        assertNotNull(calls.got.toString(), router);
        assertTrue(router.isPoorFlag());
        assertEquals("ACME", router.getManufacture());
    }

    @Test
    public void dnsCheckUploadsItsResultAndStopLeavesLaterChecksWorking() throws Exception {
        // AndroidJs.doDNS, then stopDoDNS
        Calls calls = new Calls();
        IDnsResultCallBack callBack = new IDnsResultCallBack() {
            public void onSuccess(DnsResult result) { calls.ok(result); }
            public void onError(String message) { calls.error(message); }
        };
        DnsDiagnoseTaskImpl dnsDiagnoseTask = new DnsDiagnoseTaskImpl();
        dnsDiagnoseTask.onResult(callBack);
        StandIn.await(() -> !calls.got.isEmpty() && !server.received("/sdc/result/saveDns").isEmpty());
        DnsResult result = (DnsResult) calls.result.get();
        assertEquals(200, result.getCode());
        assertEquals(string(R.string.nqdt_dns_normal), result.getMsg());
        assertTrue(server.received("/sdc/result/saveDns").get(0).contains("\"code\":200"));

        dnsDiagnoseTask.cancel();
        assertTrue(dnsDiagnoseTask.singleThreadPool.isShutdown());
        calls.got.clear();
        new DnsDiagnoseTaskImpl().onResult(callBack);
        StandIn.await(() -> !calls.got.isEmpty());
    }

    @Test
    public void lanScanFindsTheHostsOfTheLocalNetwork() throws Exception {
        List<Device> found = new CopyOnWriteArrayList<>();
        Calls calls = new Calls();
        new LanDeviceScanTaskImpl().scanLanDevice(new ILanDeviceFoundCallBack() {
            public void onDeviceFound(Device device) { found.add(device); }
            public void onFinished(CopyOnWriteArrayList<Device> deviceList) { calls.ok(deviceList); }
            public void onError(String msg) { calls.error(msg); }
        });
        List<?> all = (List<?>) calls.result.get();
        assertNotNull(calls.got.toString(), all);
        assertEquals(found.size(), all.size());
        boolean self = false;
        for (Device d : found) self |= "127.0.0.1".equals(d.ip);
        assertTrue(self);
    }

    @Test
    public void oneKeyGroupCheckRunsEveryStepAndUploadsTheWhole() throws Exception {
        server.putRouter("AABBCCDDEE01", "{\"mac\":\"AABBCCDDEE01\",\"poorFlag\":false}");
        Calls calls = new Calls();
        List<String> items = new CopyOnWriteArrayList<>();
        new GroupDetectTaskImpl().silenceExec(new IGroupTaskCallBack() {
            public void onGroupTaskFinished(GroupDetectResult result) { calls.ok(result); }
            public <T> void onDetectItemResult(T t) { items.add(t.getClass().getSimpleName()); }
            public void onDetectItemChange(String msg) { }
            public void onProcessError(String error) { calls.error(error); }
        });
        StandIn.await(() -> calls.result.get() != null
                && !server.received("/sdc/result/saveGroupResult").isEmpty());
        GroupDetectResult result = (GroupDetectResult) calls.result.get();
        assertEquals(calls.got.toString(), 1, calls.got.size());
        assertEquals(6, result.getWiFiDetectResult().getConnectionDetail().getWiFiChannel().getChannel());
        assertEquals(2, result.getLinkDetectResult().getLinkNodeInfoList().size());
        assertEquals("AABBCCDDEE01", result.getRouterResult().getMac());
        assertEquals(200, result.getDnsResult().getCode());
        assertFalse(result.getLanDeviceDetectResult().isEmpty());
        assertTrue(items.contains("RouterResult"));
        assertEquals(Arrays.asList("AABBCCDDEE01"), server.received("/afb/sdk/queryRouterInfo"));
        String upload = server.received("/sdc/result/saveGroupResult").get(0);
        assertTrue(upload, upload.contains("\"dnsResult\":{\"msg\""));
    }

    @Test
    public void pingDelayIsTheAverageRoundTrip() {
        assertEquals("12.3", ShellPinger.parseAvgDelay("5 packets transmitted, 5 received, 0% packet loss, time 4005ms\n"
                + "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms"));
    }

    @Test(timeout = 60000)
    public void shellCommandReturnsOutputLongerThanAPipeHolds() throws Exception {
        // NetworkUtils2.getGatewayIp reads the Ethernet gateway this way
        assertTrue(ShellUtils.execCommand("seq 100000").endsWith("99999\n100000\n"));
    }

    @Test
    public void pingResultIsUploadedUnderItsTaskId() throws Exception {
        TaskItemBean item = new TaskItemBean();
        item.url = "127.0.0.1";
        new NadPingExpTask(item, "t-2", 5).execute();
        StandIn.await(() -> !server.received("/sdc/result/savePing").isEmpty());
        String ping = server.received("/sdc/result/savePing").get(0);
        assertTrue(ping, ping.contains("\"taskId\":\"t-2\""));
    }

    @Test
    public void silentProbesRunWebThenVideoThenPingAndUploadTheirResults() throws Exception {
        String page = server.url() + "/page.html";
        server.putConfig("00030023", "{\"items\":["
                + "{\"taskType\":1,\"url\":\"" + page + "\"},"
                + "{\"taskType\":2,\"url\":\"" + server.url() + "/video.html\",\"param\":\"play()\",\"urlType\":2},"
                + "{\"taskType\":4,\"url\":\"127.0.0.1\",\"urlType\":4}]}");
        new NadSilentRunnable("13800000000", "山东").run();

        // web stage: the page loads, the bridge script and the timing script go in, and the
        // page's answer through the bridge ends the stage (the test stands in for the browser)
        BridgeWebView web = WebViewManager.getWebView();
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        assertEquals(page, shadowWeb.getLastLoadedUrl());
        shadowWeb.getWebViewClient().onPageStarted(web, page, null);
        shadowWeb.getWebViewClient().onPageFinished(web, page);
        assertTrue(web.isHasLoadLocalJsFile());
        assertTrue(shadowWeb.getLastEvaluatedJavascript().contains("performance.timing"));
        ((BridgeJavascriptInterface) shadowWeb.getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME))
                .callFromH5(URLEncoder.encode("{\"handlerName\":\"NadSdkBridgehandler\",\"data\":\"{}\"}", "UTF-8"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // video stage: the page never plays here, so it ends on its 20 s timeout
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        StandIn.await(() -> !server.received("/sdc/result/saveVideo").isEmpty()
                && !server.received("/sdc/result/savePing").isEmpty());
        String video = server.received("/sdc/result/saveVideo").get(0);
        assertTrue(video, video.contains("\"successFlag\":-1") && video.contains("TimeOut"));
        String ping = server.received("/sdc/result/savePing").get(0);
        assertTrue(ping, ping.contains("\"url\":\"127.0.0.1\"") && ping.contains("\"lossRate\":0.0"));
    }

    @Test
    public void webStageThatTimedOutIgnoresThePagesLateAnswer() {
        TaskItemBean item = new TaskItemBean();
        item.url = server.url() + "/page.html";
        List<String> got = new CopyOnWriteArrayList<>();
        NadWebExpTask web = new NadWebExpTask("t-1", item, new NqdtNetExpCallBack() {
            public void onFinish() { got.add("finish"); }
            public void onError() { got.add("error"); }
        });
        web.execute();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        web.handler.handler("{}", null);
        assertEquals(Arrays.asList("error"), got);
    }

    @Test
    public void webStageBuiltOnTheProbesThreadGetsTheWebViewMadeOnTheMainThread() throws Exception {
        // NadSilentRunnable builds the web stage on its own thread before any view exists
        WebViewManager.setWebView(null);
        TaskItemBean item = new TaskItemBean();
        item.url = server.url() + "/page.html";
        AtomicReference<NadWebExpTask> web = new AtomicReference<>();
        Thread probe = new Thread(() -> web.set(new NadWebExpTask("t-1", item, new NqdtNetExpCallBack() {
            public void onFinish() { }
            public void onError() { }
        })));
        probe.start();
        StandIn.await(() -> !probe.isAlive());
        assertNotNull(web.get().nqdtWebView);
        assertSame(WebViewManager.getWebView(), web.get().nqdtWebView);
    }

    @Test
    public void webAndVideoItemsWithoutAUrlEndTheirStageAtOnce() {
        List<String> got = new CopyOnWriteArrayList<>();
        NqdtNetExpCallBack stage = new NqdtNetExpCallBack() {
            public void onFinish() { got.add("finish"); }
            public void onError() { got.add("error"); }
        };
        new NadWebExpTask("t-1", new TaskItemBean(), stage).execute();
        new NadVideoJsTask(WebViewManager.getInstance().getOrCreateWebView(), 20, "t-1", new TaskItemBean(), stage).execute();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("finish", "finish"), got);
    }
}
