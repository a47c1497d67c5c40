package com.wellelio.nut.api.callback;

import com.wellelio.nut.api.model.BleDevice;

public interface ConnectStateChangedCallback {
    void onConnect(BleDevice bleDevice);

    void onDisconnect(BleDevice bleDevice, int errorCode);
}
