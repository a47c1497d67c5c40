package ble.lib.core.scan;

/** Tells the worker's listener whether the scan started. */
public class ScanStartedTask implements Runnable {

    private final ScanWorker worker;
    private final boolean success;

    public ScanStartedTask(ScanWorker worker, boolean success) {
        this.worker = worker;
        this.success = success;
    }

    @Override
    public void run() {
        if (worker.listener != null) {
            worker.listener.onScanStarted(success);
        }
    }
}
