package com.callatro.el_lock_sdk.api;

import lock.sdk.ble.core.BleContext;
import lock.sdk.ble.core.scan.BleScanHelper;
import lock.sdk.ble.core.config.BleConnectConfig;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.os.Build;

public class ElLockSdk {

    public static void init(Application application) {
        ElBleLockManager instance = ElBleLockManager.getInstance();
        // Runs only once, on the first call with a non-null application. Later calls and null are
        // ignored.
        if (instance.application == null && application != null) {
            instance.application = application;
            BleContext bleContext = BleContext.Holder.instance;
            // The shared BLE context is filled only if nothing has set it yet. bluetoothManager
            // stays unset without API 18 or BLE hardware.
            if (bleContext.application == null) {
                bleContext.application = application;
                // BLE needs API 18 and the hardware feature
                if (Build.VERSION.SDK_INT >= 18 && application.getApplicationContext().getPackageManager()
                        .hasSystemFeature("android.hardware.bluetooth_le")) {
                    bleContext.bluetoothManager = (BluetoothManager) bleContext.application.getSystemService("bluetooth");
                }
                bleContext.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bleContext.scanHelper = new BleScanHelper();
                bleContext.connectConfig = new BleConnectConfig();
            }
            BleConnectConfig config = new BleConnectConfig();
            config.serviceUuids = null;
            config.deviceNames = null;
            config.deviceMac = null;
            BleConnectConfig.setFuzzy(config, false);
            BleConnectConfig.setAutoConnect(config, false);
            config.timeout = 15000L;
            // This always replaces any connectConfig already in the shared context. It sets no
            // service, name or MAC filter, no fuzzy match and no auto-connect.
            bleContext.connectConfig = config;
        }
    }
}
