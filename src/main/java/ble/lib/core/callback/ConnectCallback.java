package ble.lib.core.callback;

import android.bluetooth.BluetoothGatt;

import ble.exception.BaseBleException;
import ble.lib.core.data.BleDevice;

/**
 * Outcome of BleManager.connect. onConnectSuccess comes once the services are discovered;
 * onDisConnected when an established link ends (isActive when this side asked for it).
 */
public abstract class ConnectCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BaseBleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
