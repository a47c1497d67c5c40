package com.wellelio.nut.api.callback;

import com.wellelio.nut.api.model.BleDevice;

public interface ScanResultCallback {
    void onBleDeviceScanned(BleDevice bleDevice);
}
