package ble.lib.core.bluetooth;

import java.util.LinkedHashMap;
import java.util.Map;

import ble.lib.core.data.BleDevice;

/** The established connections, by device key, in the order they came up. */
public class ConnectionPool {

    public final Map<String, BleConnection> connections = new LinkedHashMap<>();

    public synchronized void add(BleConnection connection) {
        if (connection != null && connection.bleDevice != null) {
            connections.put(connection.bleDevice.getKey(), connection);
        }
    }

    public synchronized void remove(BleConnection connection) {
        if (connection != null && connection.bleDevice != null
                && connections.get(connection.bleDevice.getKey()) == connection) {
            connections.remove(connection.bleDevice.getKey());
        }
    }

    public synchronized BleConnection find(BleDevice device) {
        return device == null ? null : connections.get(device.getKey());
    }
}
