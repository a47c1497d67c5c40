package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import blestandin.Air;
import blestandin.NutTag;
import nutserver.NutHost;
import oaserver.OaServer;

/**
 * The tag services as the home screen starts them (the host creating what the app started),
 * against the stand-in Nut host and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class NutSdkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NutHost host;
    private OaServer server;
    private List<ServiceController<? extends Service>> started = List.of();
    private final NutTag tag = new NutTag("C1:C2:C3:C4:C5:01", "nut-1");

    /** Bluetooth and location on, tag nut-1 in range and bound to user 1 (the stored session) on the host. */
    private void world() throws Exception {
        Air.bluetoothOn();
        Air.place(tag);
        Air.place(new NutTag("C1:C2:C3:C4:C5:02", "nut-2"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server = StandIn.startLoggedIn();
        host = NutHost.start();
        host.bind("1", "C1:C2:C3:C4:C5:01");
        NutSdkService.NUTHOST = host.url();
        SdkService.NUTHOST = host.url();
    }

    /** The home screen that the stored session opens; the tag services it started run. */
    private void home() throws Exception {
        Robolectric.buildActivity(IndexActivity.class).setup();
        // SdkService asks the OA server's root for its tags: point it at the Nut host
        Cloudsd.APIURL = host.url() + "/";
        started = StandIn.startedServices();
        assertEquals(SdkService.class, started.get(0).get().getClass());
        assertEquals(NutSdkService.class, started.get(1).get().getClass());
    }

    @After
    public void stop() throws InterruptedException {
        StandIn.endScans();
        for (ServiceController<? extends Service> s : started) {
            s.destroy(); // leaves the SDK singleton without the service's callbacks
        }
        if (host != null) {
            host.stop();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** A location fix, as the location SDK gives it. */
    static Map<String, String> fix() {
        Map<String, String> fix = new HashMap<>();
        fix.put("address", "Depot 3");
        fix.put("latitude", "31.2304");
        fix.put("longitude", "121.4737");
        return fix;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void nutServiceScansTheBoundTagsAndPostsTheirLocation() throws Exception {
        world();
        home();
        // the bound tags come from the host; the tag SDK's scan, which runs once the service has
        // bound it, sees the bound one (and the service connects it)
        Air.await(() -> NutSdkService.preCheck(app, () -> { }));
        Air.await(tag::isConnected);
        // with a fix (Tencent's SDK gives none on this JVM: see below) the seen bound tag is posted
        NutSdkService.addLocation(fix());
        Air.await(() -> !host.locations().isEmpty());
        List<JsonObject> posted = host.locations();
        assertEquals(1, posted.size());
        assertEquals("C1:C2:C3:C4:C5:01", posted.get(0).get("mac").getAsString());
        assertEquals("1", posted.get(0).get("adminId").getAsString());
        assertEquals("Depot 3", posted.get(0).get("desc").getAsString());
    }

    @Test
    public void nutServiceRingsItsTagFor5sAndAlarmsWhenTheLinkDrops() throws Exception {
        world();
        home();
        NutSdkService service = (NutSdkService) started.get(1).get();
        // the bound tag, once seen, is connected, told to alert on a lost link and rung
        Air.await(() -> tag.isConnected() && tag.ringing);
        Air.await(() -> tag.lossAlert);
        // and stopped after 5 s
        Air.await(() -> !tag.ringing);
        assertTrue(tag.isConnected());
        // the tag goes out of range; the service waits 8 s for it to come back before it reports the loss
        tag.dropLink();
        Air.leave(tag);
        Air.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(tag.beeping);
        shadowOf((SoundPool) field(service, "soundPool")).notifyResourceLoaded(R.raw.warning, true);
        assertTrue(shadowOf((SoundPool) field(service, "soundPool")).wasResourcePlayed(R.raw.warning));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("蓝牙防丢器连接断开", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nutServiceReconnectsItsTagStillInRangeWithoutAlarm() throws Exception {
        world();
        home();
        NutSdkService service = (NutSdkService) started.get(1).get();
        Air.await(() -> tag.isConnected() && tag.lossAlert);
        tag.dropLink();
        Air.await(() -> !tag.isConnected());
        long dropped = System.currentTimeMillis();
        // the service scans again and links the tag within the 8 s it waits, so no loss is reported
        Air.await(tag::isConnected);
        Air.await(() -> System.currentTimeMillis() - dropped > 9000);
        assertTrue(tag.isConnected());
        assertTrue(field(service, "device") != null);
    }

    @Test
    public void sdkServiceAlarmsOnTheSystemsDisconnectAndPostsNothingWithoutAFix() throws Exception {
        world();
        TimeZone saved = TimeZone.getDefault();
        at("12:00");
        try {
            home();
            SdkService service = (SdkService) started.get(0).get();
            Intent lost = new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED)
                    .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE,
                            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C1:C2:C3:C4:C5:01"));
            app.sendBroadcast(lost);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            shadowOf((SoundPool) field(service, "soundPool")).notifyResourceLoaded(R.raw.warning, true);
            assertTrue(shadowOf((SoundPool) field(service, "soundPool")).wasResourcePlayed(R.raw.warning));
            assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // the location is asked for at once, but Tencent's SDK cannot load its native library
            // here (request code 3): no fix (QQLocation calls back() in the same call), so nothing
            // reaches the host
            Air.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("QQLocation").stream()
                    .anyMatch(l -> l.msg.equals("requestSingleFreshLocation:3")));
            assertTrue(host.locations().isEmpty());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** The default time zone is one where it is now hh:mm. */
    private static void at(String hhmm) {
        java.time.LocalTime utc = java.time.LocalTime.now(java.time.ZoneOffset.UTC).withSecond(0).withNano(0);
        int offset = (int) java.time.Duration.between(utc, java.time.LocalTime.parse(hhmm)).toMillis();
        TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
    }

    @Test
    public void locationIsPostedOnlyFrom8To22() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (String[] c : new String[][]{{"07:59", "false"}, {"08:00", "true"}, {"22:00", "true"}, {"22:01", "false"}}) {
                at(c[0]);
                assertEquals(c[0], Boolean.parseBoolean(c[1]), NutSdkService.isInTime());
                assertEquals(c[0], Boolean.parseBoolean(c[1]), SdkService.isInTime());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
