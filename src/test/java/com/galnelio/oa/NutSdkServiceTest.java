package com.galnelio.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellelio.nut.api.ble.BleService;
import com.wellelio.nut.api.model.BleDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/**
 * The tag services as the system runs them (nothing in the app starts them: a ServiceController
 * does), against the stand-in Nut host and tags.
 */
@RunWith(RobolectricTestRunner.class)
public class NutSdkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private NutHost host;
    private org.robolectric.android.controller.ServiceController<NutSdkService> nut;

    /** Bluetooth and location on, tag nut-1 in range and bound to user 7 on the host. */
    private void world() throws Exception {
        Air.bluetoothOn();
        Air.place(new NutTag("C1:C2:C3:C4:C5:01", "nut-1"));
        Air.place(new NutTag("C1:C2:C3:C4:C5:02", "nut-2"));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        host = NutHost.start();
        host.bind("7", "C1:C2:C3:C4:C5:01");
        Cloudsd.adminid = "7";
        NutSdkService.NUTHOST = host.url();
        SdkService.NUTHOST = host.url();
        BleService ble = Robolectric.buildService(BleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                ble.onBind(new Intent(app, BleService.class)));
    }

    @After
    public void stop() throws InterruptedException {
        StandIn.endScans();
        if (nut != null) {
            nut.destroy(); // leaves the SDK singleton without the service's callbacks
        }
        if (host != null) {
            host.stop();
        }
    }

    private static Map<String, String> fix() {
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
        nut = Robolectric.buildService(NutSdkService.class).create().startCommand(0, 1);
        // the bound tags come from the host
        Air.await(() -> NutSdkService.preCheck(app, () -> { }));
        // what the ten-minute tick runs: a scan of a minute starting after 3 s
        NutSdkService.startScanBleDevice();
        Air.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        Air.await(() -> true);
        // with a fix (Tencent's SDK gives none on this JVM: see SdkServiceTest) the seen bound tag is posted
        NutSdkService.addLocation(fix());
        Air.await(() -> !host.locations().isEmpty());
        List<JsonObject> posted = host.locations();
        assertEquals(1, posted.size());
        assertEquals("C1:C2:C3:C4:C5:01", posted.get(0).get("mac").getAsString());
        assertEquals("7", posted.get(0).get("adminId").getAsString());
        assertEquals("Depot 3", posted.get(0).get("desc").getAsString());
    }

    @Test
    public void nutServiceAlarmsVibratesAndAsksOnDisconnect() throws Exception {
        world();
        nut = Robolectric.buildService(NutSdkService.class).create();
        NutSdkService service = nut.get();
        service.onDisconnect(new BleDevice("nut-1", "C1:C2:C3:C4:C5:01", -50, "1", 1), 8);
        shadowOf((SoundPool) field(service, "soundPool")).notifyResourceLoaded(R.raw.warning, true);
        assertTrue(shadowOf((SoundPool) field(service, "soundPool")).wasResourcePlayed(R.raw.warning));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(3000, shadowOf(vibrator).getMilliseconds());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("蓝牙防丢器连接断开", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sdkServiceScansTheBoundTagsAndPostsTheirLocation() throws Exception {
        world();
        host.bind("4090", "C1:C2:C3:C4:C5:01");
        Cloudsd.APIURL = host.url() + "/";
        Robolectric.buildService(SdkService.class).create().startCommand(0, 1);
        Air.await(() -> SdkService.preCheck(app, () -> { }));
        // its ten-minute thread ticks at once; the web page's call (AndroidJs) starts the same scan
        SdkService.startScanBleDevice();
        Air.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        Air.await(() -> true);
        SdkService.addLocation(fix());
        Air.await(() -> !host.locations().isEmpty());
        assertEquals(1, host.locations().size());
        assertEquals("C1:C2:C3:C4:C5:01", host.locations().get(0).get("mac").getAsString());
    }

    @Test
    public void sdkServiceAlarmsOnTheSystemsDisconnectAndPostsNothingWithoutAFix() throws Exception {
        world();
        TimeZone saved = TimeZone.getDefault();
        at("12:00");
        try {
            SdkService service = Robolectric.buildService(SdkService.class).create().get();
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
            // here (request code 3): no fix, so nothing reaches the host
            Air.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("QQLocation").stream()
                    .anyMatch(l -> l.msg.equals("requestSingleFreshLocation:3")));
            Thread.sleep(300);
            Air.await(() -> true);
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
