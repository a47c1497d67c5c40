/*
 * Reports the connection lifecycle of a lock: the start, a failure with its device and exception,
 * success with the device, and a later disconnection of that device.
 */
package com.callatro.el_lock_sdk.interf;

import com.callatro.el_lock_sdk.ble.data.BleDevice;
import ble.exception.BaseBleException;

public interface LockConnectCallback {

    void onStartConnect();

    void onConnectFail(BleDevice bleDevice, BaseBleException exception);

    void onConnectSuccess(BleDevice bleDevice);

    void onDisConnected(BleDevice bleDevice);
}
