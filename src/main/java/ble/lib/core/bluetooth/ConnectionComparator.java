package ble.lib.core.bluetooth;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Orders connections as the pool holds them: the one that came up first comes first. */
public class ConnectionComparator implements Comparator<BleConnection> {

    private final List<String> order;

    public ConnectionComparator(ConnectionPool pool) {
        synchronized (pool) {
            order = new ArrayList<>(pool.connections.keySet());
        }
    }

    @Override
    public int compare(BleConnection a, BleConnection b) {
        return Integer.compare(order.indexOf(a.bleDevice.getKey()), order.indexOf(b.bleDevice.getKey()));
    }
}
