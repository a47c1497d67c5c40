/*
 * Sets up the SDK once from an Application by filling the ElBleLockManager singleton and the
 * shared BleManager. It then installs a default scan configuration. The Bluetooth manager, adapter
 * and connection pool are created only if BleManager has no Application yet.
 */
package com.callatro.el_lock_sdk.api;

import ble.lib.core.BleManager;
import ble.lib.core.bluetooth.ConnectionPool;
import ble.lib.core.scan.ScanSettings;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Build;

public class ElLockSdk {

    public static void init(Application application) {
        ElBleLockManager instance = ElBleLockManager.getInstance();
        // Only the first call with a non-null application does anything; later calls and null
        // arguments change nothing.
        if (instance.application == null && application != null) {
            instance.application = application;
            BleManager bleContext = BleManager.ManagerHolder.manager;
            // An already configured BleManager keeps its Bluetooth objects, but its scan settings
            // are still replaced below.
            if (bleContext.application == null) {
                bleContext.application = application;
                // BLE needs API 18 and the hardware feature
                if (Build.VERSION.SDK_INT >= 18 && application.getApplicationContext().getPackageManager()
                        .hasSystemFeature("android.hardware.bluetooth_le")) {
                    // On devices without BLE, bluetoothManager stays unset while the adapter is
                    // still fetched.
                    bleContext.bluetoothManager = (BluetoothManager) bleContext.application.getSystemService("bluetooth");
                }
                bleContext.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bleContext.connectionPool = new ConnectionPool();
                bleContext.scanSettings = new ScanSettings();
            }
            // This configuration replaces the ScanSettings created above: the service, name and
            // MAC filters are null, fuzzy matching and auto-connect are off, and the timeout is
            // 15000.
            ScanSettings config = new ScanSettings();
            config.serviceUuids = null;
            config.deviceNames = null;
            config.deviceMac = null;
            ScanSettings.setFuzzy(config, false);
            ScanSettings.setAutoConnect(config, false);
            config.scanTimeout = 15000L;
            bleContext.scanSettings = config;
        }
    }
}
