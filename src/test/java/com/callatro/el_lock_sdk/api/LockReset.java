package com.callatro.el_lock_sdk.api;

import org.robolectric.RuntimeEnvironment;

import ble.lib.core.BleManager;
import ble.lib.core.data.ScanState;
import ble.lib.core.scan.BleScanner;

/** Forgets the lock SDK's process-wide state of an earlier test and sets it up again. */
public final class LockReset {

    private LockReset() {
    }

    public static void reset() {
        ElBleLockManager manager = ElBleLockManager.getInstance();
        manager.application = null;
        manager.connectCallbacks.clear();
        manager.loginToken = 0;
        manager.loggedIn = false;
        BleManager core = BleManager.ManagerHolder.manager;
        BleManager fresh = new BleManager();
        core.application = null;
        core.reconnectCount = fresh.reconnectCount;
        core.reconnectInterval = fresh.reconnectInterval;
        core.connectTimeout = fresh.connectTimeout;
        core.operateTimeout = fresh.operateTimeout;
        BleScanner.ScannerHolder.scanner.state = ScanState.STATE_IDLE;
        ElLockSdk.init(RuntimeEnvironment.getApplication());
    }
}
