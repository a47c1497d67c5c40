package ble.lib.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;

import ble.exception.CustomBleException;
import ble.lib.core.bluetooth.BleConnection;
import ble.lib.core.bluetooth.ConnectionPool;
import ble.lib.core.callback.ConnectCallback;
import ble.lib.core.data.BleDevice;
import ble.lib.core.scan.ScanSettings;

/**
 * The process-wide BLE core: the platform handles, the pool of live connections, the scan
 * settings and the connect/operation timings. Its fields are set up by the SDK that uses it.
 */
public class BleManager {

    public static class ManagerHolder {
        public static final BleManager manager = new BleManager();
    }

    public Application application;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public ConnectionPool connectionPool;
    public ScanSettings scanSettings;
    public int reconnectCount;
    public long reconnectInterval;
    public long connectTimeout = 10000;
    public long operateTimeout = 5000;

    /** Connects to the device; the outcome reaches the callback on the main thread. */
    public BluetoothGatt connect(BleDevice bleDevice, ConnectCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            callback.onConnectFail(bleDevice, new CustomBleException("Bluetooth not enable!"));
            return null;
        }
        if (bleDevice == null || bleDevice.bluetoothDevice == null) {
            callback.onConnectFail(bleDevice, new CustomBleException("Not Found Device Exception Occurred!"));
            return null;
        }
        return new BleConnection(bleDevice).connect(callback, reconnectCount);
    }
}
