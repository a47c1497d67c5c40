package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.el_lock_sdk.api.LockReset;
import com.galtaria.qaqc.nqdt.NqdtStandIn;
import com.google.gson.JsonObject;
import com.syrovia.printer.Printer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import blestandin.Air;
import blestandin.ElLock;
import blestandin.NutTag;
import blestandin.QjSeal;
import blestandin.ZjSeal;
import nqdtserver.NqdtServer;
import nutserver.NutHost;
import oaserver.OaServer;

/** The bridge's device and server jobs, called as a page calls window.appxinhu / window.lpapi on the web host. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private static final String KEY = "K1e2y3K4e5y6K7e8";
    private OaServer server;
    private DWebViewActivity host;
    private AndroidJs js;
    private final Context app = RuntimeEnvironment.getApplication();
    // openSpeedTest's SpeedForShanDongCMCC installs a crash handler that exits the process
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        server = StandIn.startLoggedIn();
        System.setProperty("oa.face.server", server.url());
        host = WebHost.open("工作台", server.url() + "task.php?num=gong");
        js = WebHost.js(host);
    }

    @After
    public void tearDown() throws InterruptedException {
        StandIn.endScans();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        System.clearProperty("oa.face.server");
        server.stop();
    }

    private static Intent next() {
        return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void pickFirst() {
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = box.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private int used(String workId) {
        try {
            for (com.google.gson.JsonElement e : server.table("seal_works").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(workId)) return e.getAsJsonObject().get("used").getAsInt();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    @Test
    public void sealsAreAuthorisedAndEachStampIsReported() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        SealScreens.phone();
        js.sealDeviceAuthorization("W1", null, "1", "zj");
        assertEquals("MAC信息为空，请检查申请单是否正确", ShadowToast.getTextOfLatestToast());

        ZjSeal zj = new ZjSeal("B1:B2:B3:B4:B5:B6", KEY, KEY);
        Air.place(zj);
        js.sealDeviceAuthorization("W1", "[{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\",\"key\":\"" + KEY + "\"}]", "2", "zj");
        pickFirst();
        Air.await(() -> ShadowToast.showedToast("2次盖章授权完成"));
        assertEquals(2, zj.remaining);
        assertTrue(zj.stamp());
        Air.await(() -> used("W1") == 1);
        js.disconnectZJ();
        Air.await(() -> !zj.isConnected());

        QjSeal qj = new QjSeal("A1:B2:C3:D4:E5:F6", "SN0001");
        Air.place(qj);
        js.sealQJDeviceAuthorization("W1", "[{\"name\":\"二号印章\",\"mac\":\"A1B2C3D4E5F6\"}]", "1", "qj");
        pickFirst();
        Air.await(() -> qj.unlocked);
        assertEquals("W1", qj.flows);
        assertTrue(qj.stamp());
        Air.await(() -> used("W1") == 2 && !qj.isConnected());

        js.doseal("W1", "1", "[{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\"}]");
        pickFirst();
        Intent seal = next();
        assertEquals(SealDeviceActivity.class.getName(), seal.getComponent().getClassName());
        assertEquals("B1-B2-B3-B4-B5-B6", new org.json.JSONObject(seal.getStringExtra("deviceInfo")).getString("mac"));
        js.takeSealPhoto2Upload("W1");
        Intent photo = next();
        assertEquals(SealDeviceImageUpload.class.getName(), photo.getComponent().getClassName());
        assertEquals("W1", photo.getStringExtra("workId"));
    }

    private String state(String workId) {
        try {
            for (com.google.gson.JsonElement e : server.table("seal_works").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(workId)) return e.getAsJsonObject().get("state").getAsString();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void sealKeysMaintenanceAndTheZyAndQjSealsAnswerThePage() throws Exception {
        SealReset.reset();
        Air.bluetoothOn();
        SealScreens.phone();
        ZjSeal zj = new ZjSeal("B1:B2:B3:B4:B5:B6", KEY, KEY);
        Air.place(zj);
        js.setZJKey(KEY);
        js.sealDeviceAuthorization("W1", "[{\"name\":\"一号印章\",\"mac\":\"B1-B2-B3-B4-B5-B6\"}]", "1");
        pickFirst();
        Air.await(() -> ShadowToast.showedToast("1次盖章授权完成"));
        Air.await(() -> "sealing".equals(state("W1")));
        assertEquals(1, zj.remaining);
        js.disconnectZJ();
        Air.await(() -> !zj.isConnected());

        js.changeOA("B1-B2-B3-B4-B5-B6");
        Air.await(() -> ShadowToast.showedToast("程序切换成功") && !zj.isConnected());
        js.initseal("B1-B2-B3-B4-B5-B6", "东区印章", "1");
        Air.await(() -> "repair".equals(zj.state));
        assertEquals("东区印章", zj.deviceName);
        Air.await(() -> "维护印章".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:end_init_seal('{\"mac\":\"B1-B2-B3-B4-B5-B6\",\"adminid\":\"1\"}')", WebHost.web(host).getLastLoadedUrl());

        blestandin.ZySeal zy = new blestandin.ZySeal("C1:C2:C3:C4:C5:C6", "YOUR_SEAL_CHECK_KEY");
        Air.place(zy);
        js.sealZYDeviceAuthorization("W1", null, "2", "zy");
        assertEquals("MAC信息为空，请检查申请单是否正确", ShadowToast.getTextOfLatestToast());
        js.sealZYDeviceAuthorization("W1", "[{\"name\":\"三号印章\",\"mac\":\"C1:C2:C3:C4:C5:C6\"}]", "2", "zy");
        pickFirst();
        Air.await(() -> ShadowToast.showedToast("2次盖章授权完成"));
        assertEquals(2, zy.allowed);
        assertTrue(zy.stamp());
        Air.await(() -> used("W1") == 1);
        js.disconnectZY();
        Air.await(() -> !zy.isConnected());

        QjSeal qj = new QjSeal("A1:B2:C3:D4:E5:F6", "SN0001");
        Air.place(qj);
        js.initQJSeal("A1B2C3D4E5F6", "qj", "1");
        Air.await(() -> qj.laidFlat);
        assertEquals("javascript:end_init_seal('{\"mac\":\"A1B2C3D4E5F6\",\"adminid\":\"1\"}')", WebHost.web(host).getLastLoadedUrl());
        js.disconnectQJ();
        Air.await(() -> !qj.isConnected());
    }

    @Test
    public void pdfSigningFetchesTheFileAndOpensTheSigner() throws Exception {
        js.signfile("99");
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, next());

        js.signfile("11");
        Intent[] open = new Intent[1];
        StandIn.await(() -> (open[0] = next()) != null);
        assertEquals(PdfSignActivity.class.getName(), open[0].getComponent().getClassName());
        assertEquals("采购合同.pdf", open[0].getStringExtra("pdf_name"));
        assertEquals(0, open[0].getIntExtra("signType", -1));
        assertFalse(open[0].getBooleanExtra("single", true));
        assertTrue(new File(open[0].getStringExtra("pdf_address")).length() > 0);

        js.signfileSingle("11");
        StandIn.await(() -> (open[0] = next()) != null);
        assertTrue(open[0].getBooleanExtra("single", false));
        assertEquals(null, open[0].getStringExtra("action"));

        js.safesignfileSingle("11");
        StandIn.await(() -> (open[0] = next()) != null);
        assertTrue(open[0].getBooleanExtra("single", false));
        assertEquals("safe", open[0].getStringExtra("action"));
    }

    @Test
    public void lockOpensForAUserAndAnUnregisteredLockIsRefused() throws Exception {
        LockReset.reset();
        Air.bluetoothOn();
        ElLock lock = new ElLock("C1:C2:C3:C4:C5:C6", "EL-LOCK");
        lock.oneKeyPassword = "135790";
        Air.place(lock);
        JsonObject row = new JsonObject();
        row.addProperty("mac", lock.mac);
        row.addProperty("title", "北门");
        row.addProperty("password", "135790");
        server.table("locks").getAsJsonArray().add(row);

        js.bluetoothLockAdmin();
        assertTrue(next().getBooleanExtra("admin", false));
        js.bluetoothLock();
        Intent start = next();
        assertEquals(LockBleScanActivity.class.getName(), start.getComponent().getClassName());
        LockBleScanActivity scan = Robolectric.buildActivity(LockBleScanActivity.class, start).setup().get();
        scan.findViewById(R.id.btn_scan).performClick();
        RecyclerView list = scan.findViewById(R.id.rv_devices);
        Air.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        LockFunMainActivity main = Robolectric.buildActivity(LockFunMainActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_conn).performClick();
        Air.await(() -> "北门".contentEquals(((TextView) main.findViewById(R.id.nameTv)).getText()));
        assertFalse(main.findViewById(R.id.lock_setPass).isShown());
        main.findViewById(R.id.lock_open).performClick();
        Air.await(() -> ShadowToast.showedToast("开锁成功"));
        assertEquals(1, lock.unlocks);

        server.table("locks").getAsJsonArray().remove(0);
        main.findViewById(R.id.lock_open).performClick();
        Air.await(() -> ShadowToast.showedToast("门锁未登记"));
        assertEquals(1, lock.unlocks);
    }

    private void position(double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(8);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).simulateLocation(here);
    }

    /** What the page is given by the AMap SDK's location answer (its error fix, which it sends 10 s late). */
    private String answer(String call) throws InterruptedException {
        StandIn.await(java.time.Duration.ofSeconds(1), () -> String.valueOf(WebHost.web(host).getLastLoadedUrl()).startsWith(call));
        return WebHost.web(host).getLastLoadedUrl();
    }

    /** The camera app takes the photo asked for: it writes EXTRA_OUTPUT and answers OK. */
    private static void camera(Activity screen) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        shot.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void locationFixesReachThePage() throws Exception {
        ShadowLog.clear();
        js.startBDLocation("bd");
        assertTrue(ShadowLog.getLogsForTag("DB Location").get(2).msg.startsWith("62|"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        position(36.6512, 117.1201);
        js.startBDLocation("bd");
        assertEquals("36.6512|117.1201", ShadowLog.getLogsForTag("DB Location").get(4).msg);

        // the AMap SDK's clients send their requests to its APSService, bound as a device binds it
        // (Robolectric's default binding hands them a Messenger that reaches nothing: no answer)
        Intent aps = new Intent().setComponent(new android.content.ComponentName(app, com.amap.api.location.APSService.class));
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(aps, aps.getComponent(),
                Robolectric.buildService(com.amap.api.location.APSService.class, aps).create().get().onBind(aps));
        js.getLocation("loc");
        // AMap's SDK, without its servers and key here, answers its error fix (0, 0)
        assertEquals("javascript:loc({latitude:0.0,longitude:0.0,accuracy:0.0,address:\"\",provider:\"lbs\"})", answer("javascript:loc("));
        js.startLocation("fix");
        assertEquals("javascript:fix({latitude:0.0,longitude:0.0,accuracy:0.0,address:\"\",provider:\"lbs\"})", answer("javascript:fix("));
        js.startAMapLocation("amap");
        assertTrue(answer("javascript:amap(").contains("errorCode"));

        // clock-in check: the face first (the camera's picture is not the user's face)
        SealScreens.phone();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        js.checkLocation("clock");
        StandIn.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        camera(host);
        StandIn.await(() -> ShadowToast.showedToast("识别度低"));
    }

    private String facePhoto() throws Exception {
        try (InputStream in = new URL(server.url() + "api.php?m=face&a=photo&uid=1&adminid=1&token=token-admin-1").openStream()) {
            return android.util.Base64.encodeToString(in.readAllBytes(), android.util.Base64.NO_WRAP);
        }
    }

    @Test
    public void photoFaceMatchAndHelmetCheckAnswerThePage() throws Exception {
        SealScreens.phone();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        js.takePhotoB64("gotPhoto");
        camera(host);
        StandIn.await(() -> WebHost.web(host).getLastEvaluatedJavascript() != null);
        assertTrue(WebHost.web(host).getLastEvaluatedJavascript().startsWith("gotPhoto('"));

        String face = facePhoto();
        js.faceDiscernface(face, "faceBack");
        StandIn.await(() -> String.valueOf(WebHost.web(host).getLastLoadedUrl()).startsWith("javascript:faceBack("));
        assertEquals("javascript:faceBack({\"code\":200,\"conf\":1.0})", WebHost.web(host).getLastLoadedUrl());
        js.safetyHelmetDiscernface(face, "helmetBack");
        StandIn.await(() -> String.valueOf(WebHost.web(host).getLastLoadedUrl()).startsWith("javascript:helmetBack("));
        assertEquals("javascript:helmetBack({\"code\":200,\"width\":240,\"height\":320})", WebHost.web(host).getLastLoadedUrl());

        server.stop();
        js.safetyHelmetDiscernface(face, "helmetBack");
        StandIn.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("失败:"));
        assertTrue(WebHost.web(host).getLastLoadedUrl().startsWith("javascript:helmetBack(\"java.net.ConnectException"));
    }

    @Test
    public void nutTagsAreScannedAndTheLabelPrinterPrints() throws Exception {
        Air.bluetoothOn();
        Air.place(new NutTag("C1:C2:C3:C4:C5:01", "nut-1"));
        NutHost nut = NutHost.start();
        java.util.List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> started = java.util.List.of();
        try {
            nut.bind("1", "C1:C2:C3:C4:C5:01");
            SdkService.NUTHOST = nut.url();
            // the home screen that the stored session opens starts the tag services; SdkService
            // asks the OA server's root for its tags: point it at the Nut host
            Robolectric.buildActivity(IndexActivity.class).setup();
            Cloudsd.APIURL = nut.url() + "/";
            started = StandIn.startedServices();
            assertEquals(SdkService.class, started.get(0).get().getClass());
            Air.await(() -> SdkService.preCheck(app, () -> { }));
            js.nutBleScanUpLocation();
            // its scan (BluetoothUtil's, beside the tag SDK's) runs after 3 s and sees the tag
            Air.await(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().stream()
                    .anyMatch(c -> c.getClass().getEnclosingClass() == com.galnelio.oa.bluetooth.BluetoothUtil.class));
            Air.await(() -> true);
            // what the scan's end does with a fix (Tencent's SDK gives none on this JVM)
            SdkService.addLocation(NutSdkServiceTest.fix());
            Air.await(() -> !nut.locations().isEmpty());
            assertEquals(1, nut.locations().size());
            assertEquals("C1:C2:C3:C4:C5:01", nut.locations().get(0).get("mac").getAsString());
        } finally {
            started.forEach(org.robolectric.android.controller.ServiceController::destroy);
            nut.stop();
        }
        js.nutBindView();
        NutBleScanActivity tags = Robolectric.buildActivity(NutBleScanActivity.class, next()).setup().get();
        ListView rows = tags.findViewById(R.id.listView);
        Air.await(() -> rows.getAdapter().getCount() == 1);
        assertTrue(rows.getAdapter().getItem(0).toString().startsWith("nut-1  C1:C2:C3:C4:C5:01"));

        MyLPAPI lpapi = (MyLPAPI) WebHost.web(host).getJavascriptInterface("lpapi");
        Printer.printed.clear();
        assertEquals("", lpapi.getAllPrinters("DT"));
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("D1:D2:D3:D4:D5:D6");
        shadowOf(printer).setName("DT20-001");
        Set<BluetoothDevice> paired = new HashSet<>();
        paired.add(printer);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        assertEquals("DT20-001", lpapi.getAllPrinters("DT"));
        assertTrue(lpapi.openPrinter(""));
        assertEquals("DT20-001", lpapi.getPrinterName());
        assertTrue(lpapi.startJob(40, 30, 0));
        assertTrue(lpapi.startPage());
        assertTrue(lpapi.drawText("资产 A001", 2, 2, 36, 8, 3));
        assertTrue(lpapi.draw2DQRCode("A001", 2, 12, 15));
        lpapi.endPage();
        assertTrue(lpapi.commitJob());
        assertEquals(1, Printer.printed.size());
        assertEquals(320, Printer.printed.get(0).getWidth());
        lpapi.closePrinter();
        assertFalse(lpapi.isPrinterOpened());
        assertFalse(lpapi.commitJob());
    }

    @Test
    public void speedTestsOpenAndAnswerThePageAndNetworkChecksRun() throws Exception {
        String line = "{\"bdAccount\":\"jn001\",\"city\":\"济南\",\"downBandWidth\":\"%s\",\"upBandWidth\":\"50\"}";
        org.robolectric.android.controller.ActivityController<DWebViewActivity> page = Robolectric.buildActivity(DWebViewActivity.class,
                new Intent(app, DWebViewActivity.class).putExtra("name", "测速").putExtra("url", server.url() + "task.php?num=speed")).setup();
        DWebViewActivity web = page.get();
        AndroidJs js = WebHost.js(web);
        js.openSpeedTest(String.format(line, "百兆"), "speedBack", 3);
        assertEquals("下行带宽格式错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        js.openSpeedTest(String.format(line, "300"), "speedBack", 3);
        Intent ui = next();
        assertEquals("com.ralvivan.senterspeedlib.newui.NewSpeedTestUi", ui.getComponent().getClassName());
        assertTrue(ui.getStringExtra("speedTestParam").contains("\"netType\":3"));
        page.pause().resume();
        assertEquals("javascript:speedBack({})", WebHost.web(web).getLastLoadedUrl());

        js.openSpeedTest(String.format(line, "300"), "speedBack");
        pickFirstOf(ShadowAlertDialog.getLatestAlertDialog(), 1);
        assertTrue(next().getStringExtra("speedTestParam").contains("\"netType\":0"));
        page.pause().resume();

        DashBoardActivity.speedTestResult = null;
        js.openSpeedTest("SD_1", "u-1", "13800000001", "山东", "济南", "", server.url(), "dashBack");
        Intent dash = next();
        assertEquals(DashBoardActivity.class.getName(), dash.getComponent().getClassName());
        assertEquals("13800000001", dash.getStringExtra("tel"));
        page.pause().resume();
        assertEquals("javascript:dashBack({})", WebHost.web(web).getLastLoadedUrl());

        js.doSpeedTest();
        assertEquals("SD_2022_05", next().getStringExtra("orderId"));

        assertFalse(js.isPlatformCompatible());
        com.ralvivan.support.openapi.StExtraWifi.mStExtraWifi = null;
        ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        android.os.SystemProperties.set("realtek.wifi.extra", "true");
        android.os.SystemProperties.set("ro.st.wifi6", "1");
        assertFalse(js.disableNcard());

        js.doWIFI();
        assertEquals("请开启定位权限", ShadowToast.getTextOfLatestToast());
        NqdtServer nqdt = NqdtStandIn.start();
        try {
            js.initalizeNqdt("u-1", "13800000001", "山东", "济南", "", nqdt.url());
            js.doDNS();
            StandIn.await(() -> !nqdt.received("/sdc/result/saveDns").isEmpty());
            js.stopDoDNS();
            ShadowLog.clear();
            js.doTrace();
            StandIn.await(() -> !ShadowLog.getLogsForTag("路由结果").isEmpty());
            assertEquals("2", ShadowLog.getLogsForTag("路由总跳数").get(0).msg);
            nqdt.putRouter("AABBCCDDEE01", "{\"mac\":\"AABBCCDDEE01\",\"poorFlag\":true}");
            js.doPoorRouterTest();
            StandIn.await(() -> !ShadowLog.getLogsForTag("质差路由").isEmpty());
            assertTrue(ShadowLog.getLogsForTag("质差路由").get(0).msg.contains("poorFlag=true"));
            js.doScanLanDevices();
            StandIn.await(() -> ShadowLog.getLogsForTag("局域网下挂设备回调").stream().anyMatch(l -> l.msg.contains("ip='127.0.0.1'")));
            js.oneKeyTest();
            StandIn.await(() -> !nqdt.received("/sdc/result/saveGroupResult").isEmpty());
            assertEquals(1, ShadowLog.getLogsForTag("全部检测完成").size());
        } finally {
            nqdt.stop();
        }
    }

    private static void pickFirstOf(AlertDialog box, int position) {
        ListView list = (ListView) box.getListView() != null ? box.getListView() : findList(box.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
