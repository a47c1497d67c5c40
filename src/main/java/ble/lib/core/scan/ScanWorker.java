package ble.lib.core.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import ble.lib.core.callback.ScanCallback;
import ble.lib.core.data.BleDevice;

/**
 * Receives the platform's scan results, filters them by MAC and name on its own thread and
 * hands each new device (once per address) to the listener on the main thread.
 */
public class ScanWorker implements BluetoothAdapter.LeScanCallback {

    static final int MSG_RESULT = 0;

    public String[] nameFilters;
    public String macFilter;
    public boolean fuzzyMatch;
    public boolean needConnect;
    public long timeoutMillis;
    public ScanCallback listener;
    public HandlerThread handlerThread;
    public Handler workerHandler;
    public volatile boolean handling;
    public final List<BleDevice> results = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class ScanHandler extends Handler {
        private final ScanWorker worker;

        public ScanHandler(Looper looper, ScanWorker worker) {
            super(looper);
            this.worker = worker;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESULT && worker.handling) {
                worker.check((BleDevice) msg.obj);
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Handler handler = workerHandler;
        if (device == null || !handling || handler == null) {
            return;
        }
        handler.obtainMessage(MSG_RESULT, new BleDevice(device, rssi, scanRecord, System.nanoTime())).sendToTarget();
    }

    void check(final BleDevice device) {
        if (macFilter != null && !macFilter.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        if (nameFilters != null && nameFilters.length > 0) {
            String name = device.getName();
            boolean match = false;
            for (String filter : nameFilters) {
                if (name != null && (fuzzyMatch ? name.contains(filter) : name.equals(filter))) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return;
            }
        }
        synchronized (results) {
            for (BleDevice seen : results) {
                if (seen.getAddress().equals(device.getAddress())) {
                    return;
                }
            }
            results.add(device);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onScanning(device);
            }
        });
    }
}
