package ble.lib.core.data;

import android.bluetooth.BluetoothDevice;

/** A device seen in a scan or addressed by MAC: the platform device, its rssi and advert. */
public class BleDevice {

    public BluetoothDevice bluetoothDevice;
    public int rssi;
    public byte[] scanRecord;
    public long timestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.bluetoothDevice = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    public String getName() {
        return bluetoothDevice == null ? null : bluetoothDevice.getName();
    }

    public String getAddress() {
        return bluetoothDevice == null ? null : bluetoothDevice.getAddress();
    }

    /** The key a connection to this device is kept under in the pool. */
    public String getKey() {
        return getAddress();
    }
}
