package ble.lib.core.scan;

import java.util.ArrayList;
import java.util.List;

import ble.lib.core.BleManager;
import ble.lib.core.data.ScanState;

/** Ends the worker's scan: stops the platform scan, frees the worker and reports the results. */
public class StopScanTask implements Runnable {

    private final ScanWorker worker;

    public StopScanTask(ScanWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        BleScanner scanner = BleScanner.ScannerHolder.scanner;
        synchronized (scanner) {
            if (BleManager.ManagerHolder.manager.bluetoothAdapter != null) {
                BleManager.ManagerHolder.manager.bluetoothAdapter.stopLeScan(worker);
            }
            scanner.state = ScanState.STATE_IDLE;
        }
        worker.handling = false;
        if (worker.handlerThread != null) {
            worker.handlerThread.quit();
        }
        List<ble.lib.core.data.BleDevice> found;
        synchronized (worker.results) {
            found = new ArrayList<>(worker.results);
        }
        if (worker.listener != null) {
            worker.listener.onScanFinished(found);
        }
    }
}
