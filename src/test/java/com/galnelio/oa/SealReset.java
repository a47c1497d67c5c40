package com.galnelio.oa;

import java.lang.reflect.Field;

import ble.lib.core.BleManager;
import ble.lib.core.data.ScanState;
import ble.lib.core.scan.BleScanner;

/**
 * The seal SDKs keep process-wide singletons that outlive a Robolectric test (its application,
 * adapter and looper are new each time): start each test as a fresh process would.
 */
public final class SealReset {

    private SealReset() {
    }

    public static void reset() throws Exception {
        BleManager.ManagerHolder.manager.application = null;
        BleScanner.ScannerHolder.scanner.state = ScanState.STATE_IDLE;
        clear(com.dorlanex.zjblelibrary.blelibrary.BleManager.class, "bleManager");
        clear(com.galnelio.oa.utils.SealDeviceUtil.class, "sealDeviceUtil");
    }

    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
