package com.obnofen.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.galnelio.oa.StandIn;
import com.google.gson.JsonObject;
import com.loc.assistantloc.AsstitantLoctionJs;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.ResultConverter;
import com.obnofen.api.location.provider.BaseContextProvider;
import com.obnofen.api.location.provider.LocationWrapper;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.obnofen.api.service.CmccService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import locserver.LocServer;

/** The location SDK as a caller starts it, against the location server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    private static final String SECRET = "test-secret-16b!";
    private Application app;
    private LocServer server;
    private final List<CmccLocation> got = new CopyOnWriteArrayList<>();
    private final List<LocationManager> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = LocServer.start(0, SECRET);
        System.setProperty("obnofen.location.server", server.url());
        Bundle meta = new Bundle();
        meta.putString("com.obnofen.api.apikey", "test-api-key");
        meta.putString("com.obnofen.api.secretkey", SECRET);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the SDK keeps its listeners and GPS requests in statics: drop those of earlier tests
        BaseContextProvider.mListeners = null;
        SDKConstant.GPS_LIST.clear();
        GPSDataManager.getInstance(app).addGpsData(null);
        PositionDBManger.getInstance(app).clearTable();
        DataUploadDBManger.getInstance(app).clearTable();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setAllCellInfo(Arrays.asList(CellInfoLteBuilder.newBuilder().setCellIdentity(
                CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(4101).setCi(20002).build()).build()));
        gps().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        for (LocationManager manager : started) {
            manager.stopLocation();
        }
        server.stop();
    }

    private org.robolectric.shadows.ShadowLocationManager gps() {
        return shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void hearWifi() {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setSsid("\"ap1\"").setBssid("02:00:00:00:01:01").setRssi(-50).build(),
                new WifiScanResultBuilder().setSsid("\"ap2\"").setBssid("02:00:00:00:01:02").setRssi(-50).build()));
    }

    private LocationManager start(CmccLocationClientOption option) {
        LocationManager manager = new LocationManager(app);
        manager.setOption(option);
        manager.setLocationListener(got::add);
        manager.startLocation();
        started.add(manager);
        return manager;
    }

    /** The CmccService the SDK asked Android to start, created and given its start command. */
    private ServiceController<CmccService> startedService() {
        return Robolectric.buildService(CmccService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void fix(double lat, double lon) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(8);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(l);
    }

    /** Runs the main looper, its clock going 100 ms a turn, until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        StandIn.await(Duration.ofMillis(100), done);
    }

    @Test
    public void networkOnceLocatesFromTheWifiHeard() throws Exception {
        hearWifi();
        start(new CmccLocationClientOption().setOnceLocation(true)
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving).setNeedAddress(true));
        await(() -> !got.isEmpty());
        CmccLocation l = got.get(0);
        assertEquals(0, l.getErrorCode());
        assertEquals("lbs", l.getProvider());
        assertEquals(4, l.getLocationType());
        // the access points' centre 39.9085,116.3980 (WGS-84), delivered in GCJ-02
        assertEquals(39.9085 + 0.0014, l.getLatitude(), 0.0003);
        assertEquals(116.3980 + 0.0062, l.getLongitude(), 0.0003);
        assertEquals("东环路88号", l.getAddress());
    }

    @Test
    public void networkContinuousRepeatsTheCellFixUntilStopped() throws Exception {
        LocationManager manager = start(new CmccLocationClientOption()
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving));
        await(() -> got.size() >= 3);
        CmccLocation l = got.get(0);
        assertEquals(1, l.getLocationType());
        assertEquals(39.9800 + 0.0013, l.getLatitude(), 0.0003);
        assertEquals(116.3100 + 0.0061, l.getLongitude(), 0.0003);
        manager.stopLocation();
        int seen = got.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(seen, got.size());
    }

    @Test
    public void gpsOnceWithAddressIsKeptAsLastKnownAndItsLogUploaded() throws Exception {
        LocationManager manager = start(new CmccLocationClientOption().setOnceLocation(true).setNeedAddress(true)
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        assertNull(manager.getLastKnownLocation());
        startedService();
        fix(39.9150, 116.4040);
        await(() -> !got.isEmpty());
        CmccLocation l = got.get(0);
        assertEquals("gps", l.getProvider());
        assertEquals(39.9150 + 0.0013, l.getLatitude(), 0.0003);
        assertEquals("北环路12号", l.getAddress());
        assertEquals("北环路12号", manager.getLastKnownLocation().getAddress());
        await(() -> server.uploads().size() == 1);
        JsonObject rec = server.uploads().get(0).getAsJsonObject().getAsJsonObject("locationInfo");
        assertEquals(39.9150, rec.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aLogTheServerDidNotTakeIsKeptForTheNextUpload() throws Exception {
        ServerSocket down = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("obnofen.location.server", "http://127.0.0.1:" + down.getLocalPort());
        UploadDataBean rec = new UploadDataBean();
        rec.setWlans(new ArrayList<>());
        rec.setCellinfos(new ArrayList<>());
        rec.setLatitude(39.9150);
        SelfLogDataManager logs = SelfLogDataManager.getInstance(app);
        logs.saveLog(Collections.singletonList(rec));
        down.accept().close();    // the upload's connection drops before any answer
        down.close();
        System.setProperty("obnofen.location.server", server.url());
        logs.uploadLocationDatas();    // runs after saveLog's attempt, on the same thread
        await(() -> server.uploads().size() == 1);
        JsonObject sent = server.uploads().get(0).getAsJsonObject().getAsJsonObject("locationInfo");
        assertEquals(39.9150, sent.get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void aDestroyedWrapperLeavesNoSensorListening() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        LocationWrapper wrapper = new LocationWrapper(app);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        wrapper.destory();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void gpsContinuousFollowsEachFix() throws Exception {
        start(new CmccLocationClientOption().setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        startedService();
        fix(39.9150, 116.4040);
        await(() -> !got.isEmpty());
        fix(39.9800, 116.3100);
        await(() -> got.get(got.size() - 1).getLatitude() > 39.98);
        assertEquals("gps", got.get(got.size() - 1).getProvider());
    }

    @Test
    public void highAccuracyUsesTheNetworkUntilGpsHasAFix() throws Exception {
        start(new CmccLocationClientOption());
        startedService();
        await(() -> !got.isEmpty());
        assertEquals("lbs", got.get(0).getProvider());
        fix(39.9150, 116.4040);
        await(() -> "gps".equals(got.get(got.size() - 1).getProvider()));
        assertEquals(39.9150 + 0.0013, got.get(got.size() - 1).getLatitude(), 0.0003);
    }

    @Test
    public void highAccuracyOnceGivesTheFreshGpsFix() throws Exception {
        LocationManager manager = start(new CmccLocationClientOption()
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        startedService();
        fix(39.9800, 116.3100);
        await(() -> !got.isEmpty());
        manager.stopLocation();
        fix(39.9150, 116.4040);
        got.clear();
        manager.setOption(new CmccLocationClientOption().setOnceLocation(true));
        manager.startLocation();
        await(() -> !got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, got.size());
        assertEquals(39.9150 + 0.0013, got.get(0).getLatitude(), 0.0003);
    }

    @Test
    public void gpsGoesOnAtTheSlowRateAfterStop() throws Exception {
        LocationManager manager = start(new CmccLocationClientOption()
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        ServiceController<CmccService> service = startedService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CmccService.class), service.get().onBind(null));
        // without kill-process the service stays, its GPS requested every 20 minutes
        manager.stopLocation();
        shadowOf(Looper.getMainLooper()).idle();
        fix(39.9150, 116.4040);
        await(() -> GPSDataManager.getInstance(app).getLocation() != null);
    }

    @Test
    public void backgroundLocationShowsThenRemovesTheNotification() {
        LocationManager manager = start(new CmccLocationClientOption()
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        ServiceController<CmccService> service = startedService();
        Notification n = new Notification.Builder(app, "location").setContentTitle("定位中").build();
        manager.enableBackgroundLocation(7, n);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(7, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
        manager.disableBackgroundLocation(true);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void geofenceAndRegeoRequestsAnswerFromTheServersPlaces() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("keywords", "城东");
        DataResponse<JSONObject> fences = LocationServcie.GeofenceRequest(query).request();
        List<GeoFence> list = ResultConverter.resultToGeoFence(fences.getResultData(), new ArrayList<>());
        assertEquals(2, list.size());
        assertEquals("城东产业园", list.get(0).getPoiItem().getPoiName());
        assertEquals(4, list.get(0).getDistrictItems().get(0).getPolyline().size());
        query.clear();
        query.put("location", "116.3101,39.9799");
        DataResponse<JSONObject> regeo = LocationServcie.RegeoRequest(query).request();
        CmccLocation l = ResultConverter.resultToLocation(regeo.getResultData(), new CmccLocation());
        assertEquals("北京市北京市海淀区西山路3号", l.getAddress());
        assertEquals("110108", l.getAdCode());
    }

    @Test
    public void convertToGpsGivesWgs84() throws Exception {
        hearWifi();
        start(new CmccLocationClientOption().setOnceLocation(true).convert(CoordinateConverter.CoordType.GPS)
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving));
        await(() -> !got.isEmpty());
        assertEquals(39.9085, got.get(0).getLatitude(), 0.00002);
        assertEquals(116.3980, got.get(0).getLongitude(), 0.00002);
    }

    @Test
    public void withoutLocationPermissionGpsGivesError14() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start(new CmccLocationClientOption().setOnceLocation(true)
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Device_Sensors));
        startedService();
        fix(39.9150, 116.4040);
        await(() -> !got.isEmpty());
        assertEquals(14, got.get(0).getErrorCode());
        assertEquals(ErrorInfoUtil.codeToInfo(14), got.get(0).getErrorInfo());
    }

    @Test
    public void serverRefusalsGiveTheirErrorCodes() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setAllCellInfo(Arrays.asList(CellInfoLteBuilder.newBuilder().setCellIdentity(
                CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(9).setCi(9).build()).build()));
        CmccLocationClientOption once = new CmccLocationClientOption().setOnceLocation(true)
                .setLocationMode(CmccLocationClientOption.CmccLocationMode.Battery_Saving);
        start(once);
        await(() -> !got.isEmpty());
        assertEquals(6, got.get(0).getErrorCode());
        server.stop();
        server = LocServer.start(0, "another-key-16b!");
        System.setProperty("obnofen.location.server", server.url());
        got.clear();
        start(once);
        await(() -> !got.isEmpty());
        assertEquals(4, got.get(0).getErrorCode());
        assertEquals(ErrorInfoUtil.codeToInfo(4), got.get(0).getErrorInfo());
    }

    @Test
    public void assistantLocationAnswersThePagesCallback() throws Exception {
        hearWifi();
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(shown);
        shown.setContentView(page);
        LocationManager manager = new LocationManager(app);
        manager.startAssistantLocation(page);
        AsstitantLoctionJs js = (AsstitantLoctionJs) shadowOf(page).getJavascriptInterface("cmccLocation");
        js.getLocation("onFix");
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("onFix({\"errorCode\":0"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("东环路88号"));
        manager.stopAssistantLocation();
        assertNull(shadowOf(page).getJavascriptInterface("cmccLocation"));
    }
}
