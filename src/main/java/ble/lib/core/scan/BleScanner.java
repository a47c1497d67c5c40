package ble.lib.core.scan;

import ble.lib.core.data.ScanState;

/** The one scanner: its state and the worker that receives the platform's scan results. */
public class BleScanner {

    public static class ScannerHolder {
        public static final BleScanner scanner = new BleScanner();
    }

    public ScanState state = ScanState.STATE_IDLE;
    public final ScanWorker worker = new ScanWorker();
}
