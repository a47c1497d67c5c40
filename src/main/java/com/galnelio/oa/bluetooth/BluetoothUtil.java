package com.galnelio.oa.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The phone's Bluetooth: whether it is on, and switching it on; an instance also reports the
 * connection state of remote devices (the system's connection broadcasts) and runs LE scans.
 */
public class BluetoothUtil {

    public interface BluetoothStateChangedListener {
        void onConnecting(BluetoothDevice device);

        void onConnected(BluetoothDevice device);

        void onDisconnecting(BluetoothDevice device);

        void onDisconnected(BluetoothDevice device);
    }

    public interface ScanDeviceListener {
        void onScanDeviceBack(ScanResult device);
    }

    private final Context context;
    private ScanCallback scanCallback;

    public BluetoothUtil(Context context) {
        this.context = context;
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void setBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void registDeviceStateListener(final BluetoothStateChangedListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)) {
                    case BluetoothProfile.STATE_CONNECTING:
                        listener.onConnecting(device);
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        listener.onConnected(device);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        listener.onDisconnecting(device);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        listener.onDisconnected(device);
                        break;
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
    }

    /** Reports the devices whose name starts with name, or whose MAC without colons is mac. */
    public void startScan(final String name, final String mac, final ScanDeviceListener listener) {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        stopScan();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String n = result.getDevice().getName();
                if ((n != null && n.startsWith(name))
                        || result.getDevice().getAddress().replace(":", "").equalsIgnoreCase(mac)) {
                    listener.onScanDeviceBack(result);
                }
            }
        };
        scanner.startScan(scanCallback);
    }

    public void stopScan() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null && scanCallback != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }
}
