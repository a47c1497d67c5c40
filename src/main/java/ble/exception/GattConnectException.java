/*
 * Error with code 101 that also keeps the GATT status and the BluetoothGatt it came from; toString
 * puts both before the base code and description.
 */
package ble.exception;

import android.bluetooth.BluetoothGatt;

/**
 * GATT状态异常
 */
public class GattConnectException extends BaseBleException {

    public int gattStatus;

    public BluetoothGatt gatt;

    public GattConnectException(BluetoothGatt gatt, int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.gatt = gatt;
        this.gattStatus = gattStatus;
    }

    @Override
    public String toString() {
        return "ConnectException{" + "gattStatus=" + gattStatus + ", bluetoothGatt=" + gatt + "} " + super.toString();
    }
}
