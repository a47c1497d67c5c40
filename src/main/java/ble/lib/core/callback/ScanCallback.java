package ble.lib.core.callback;

import java.util.List;

import ble.lib.core.data.BleDevice;

/** Scan progress: started (or not), each new matching device, and the list when it ends. */
public abstract class ScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice result);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
