/*
 * Callbacks for a BLE manager that report connection success or failure, received text, send
 * completion, remote RSSI readings and an integer request code.
 */
package com.dorlanex.zjblelibrary.blelibrary.blecallback;

import android.bluetooth.BluetoothGatt;

public interface BleManagerCallback {

    void onConnectionSuccess(BluetoothGatt mGatt);

    void onConnectionFailed(BluetoothGatt gatt, int status, int newState);

    void onReceiveData(String msg);

    void onSendDataFinish();

    void onReadRemoteRssi(BluetoothGatt gatt, int rssi);

    void onRequestCode(int code);
}
