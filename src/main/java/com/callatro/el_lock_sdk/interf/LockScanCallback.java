/*
 * Passes each scanned BleDevice to onScanning, then signals that scanning has finished.
 */
package com.callatro.el_lock_sdk.interf;

import com.callatro.el_lock_sdk.ble.data.BleDevice;

public interface LockScanCallback {

    void onScanning(BleDevice result);

    void onScanFinished();
}
