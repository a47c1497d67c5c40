package blestandin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Puts stand-in peripherals (blestandin.Peripheral) on Robolectric's shadowed Bluetooth stack:
 * the radio between them and the app. Adverts reach startLeScan callbacks and BluetoothLeScanner scans. See Peripheral for the use.
 */
public final class Air {

    private static final List<Peripheral> IN_RANGE = new ArrayList<>();

    private Air() {
    }

    /** The phone has BLE, the adapter is on and the app holds the Bluetooth permissions. */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        IN_RANGE.clear();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The peripheral is in range: it advertises to LE scans and serves connectGatt. */
    public static void place(final Peripheral p) {
        final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(p.mac);
        shadowOf(device).setName(p.name);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            final ShadowBluetoothGatt sg = shadowOf(gatt);
            for (BluetoothGattService s : p.services()) {
                sg.addDiscoverableService(s);
                for (BluetoothGattCharacteristic ch : s.getCharacteristics()) {
                    sg.allowCharacteristicNotification(ch);
                }
            }
            sg.setGattCallback(p.link(gatt, sg.getGattCallback()));
            BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            // the link comes up shortly after connectGatt, unless the app already asked for it
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!sg.isConnected() && !sg.isClosed()) {
                    gatt.connect();
                }
            });
        });
        IN_RANGE.add(p);
    }

    /** The peripheral goes out of range: LE scans hear it no more. */
    public static void leave(Peripheral p) {
        IN_RANGE.remove(p);
    }

    /**
     * Nobody is at this MAC: a connect to it gets no answer, and like Android the stack gives up
     * after 30 s with status 133 (GATT_ERROR) and the link down.
     */
    public static void away(String mac) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt sg = shadowOf(gatt);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!sg.isClosed()) {
                    sg.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            }, 30000);
        });
    }

    /** Each placed peripheral that advertises now does so once to every LE scan running now. */
    public static void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (Peripheral p : new ArrayList<>(IN_RANGE)) {
            if (!p.advertises()) {
                continue;
            }
            BluetoothDevice device = adapter.getRemoteDevice(p.mac);
            for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                cb.onLeScan(device, -55, p.advertisement());
            }
            // and to every scan of the LE scanner (the shadow applies no filter)
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            for (ScanCallback cb : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device,
                        ScanRecord.parseFromBytes(p.advertisement()), -55, SystemClock.elapsedRealtimeNanos()));
            }
        }
    }

    /**
     * Runs the main looper, the clock (as fast as real time passes) and the adverts until the
     * condition holds; fails after 120 s, which a slow, loaded machine keeps within.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, now - last)));
            last = now;
            advertise();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (now - start > 120000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
