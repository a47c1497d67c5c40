/*
 * Keeps one process-wide wrapper around a BarcodeScannerHolder and adapts it to the
 * StBarcodeScanner model API through the inner BarcodeScannerModel. init waits for the underlying
 * BarcodeScanner to be ready and stops any earlier reader thread. It then starts a reader that
 * loops on take() and hands each non-null result to the registered listener as a BsmUnknown
 * barcode. Every use reads holder.scanner under a lock on the holder, so a replaced scanner is
 * picked up on the next read. uninit interrupts the reader and stops the scanner.
 */
package app.device;

import app.common.log.LogUtils2;
import com.ralvivan.support.openapi.StBarcodeScanner;

public class BarcodeScannerHolder2 {
    public final BarcodeScannerHolder scanner;

    public Object unusedLock;

    public BarcodeScannerHolder2(StBarcodeScanner.BarcodeScannerModel barcodeScannerModel) {
        super();
        scanner = BarcodeScannerHolder.getInstance(barcodeScannerModel);
    }

    /**
     * Created lazily by getInstance; only the model passed on the first call is used, and later
     * arguments are ignored.
     */
    public static BarcodeScannerHolder2 instance = null;

    synchronized public static BarcodeScannerHolder2 getInstance(StBarcodeScanner.BarcodeScannerModel barcodeScannerModel) {
        if (instance == null) {
            instance = new BarcodeScannerHolder2(barcodeScannerModel);
        }

        return instance;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing BarcodeScannerHolder2.
     */
    public final class BarcodeScannerModel extends StBarcodeScanner.ScannerModelDefault {
        public final BarcodeScannerHolder scanner;

        public BarcodeScannerModel(BarcodeScannerHolder barcodeScanner2) {
            scanner = barcodeScanner2;
        }

        /**
         * Set through setBsmUnknownOnNewBarcodeScannedListener and read by the reader thread once
         * per result; while it is null, results are taken and dropped.
         */
        public BsmUnknownOnNewBarcodeScannedListener barcodeListener = null;
        /**
         * Replaced on each successful init; uninit only interrupts it.
         */
        public Thread readThread = null;

        @Override
        public boolean init() throws InterruptedException {
            // Fails fast when the calling thread is already interrupted, before any waiting on the
            // scanner.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            final boolean isSuccess;

            BarcodeScanner v;
            synchronized (scanner) {
                v = scanner.scanner;
            }
            isSuccess = v.awaitReady();

            // When awaitReady reports failure, no reader thread is started or replaced.
            if (!isSuccess) {
                return false;
            }

            // An alive reader from an earlier init is interrupted and joined before a new one
            // starts, so two readers never pull from the same scanner.
            if (readThread != null) {
                if (readThread.isAlive()) {
                    readThread.interrupt();
                    try {
                        readThread.join();
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)
                            e.printStackTrace();
                        // If the join itself is interrupted, init gives up with a fresh
                        // InterruptedException and no new reader is created.
                        throw new InterruptedException();
                    }
                }
            }

            readThread = new Thread() {
                @Override
                public void run() {
                    BarcodeScanner v;
                    synchronized (scanner) {
                        v = scanner.scanner;
                    }
                    v.release();

                    try {
                        BarcodeScanner.ScanResult2 barcode;

                        // The loop has no exit condition; it ends only when take() or a callback
                        // throws IllegalStateException or InterruptedException.
                        for (; ; ) {
                            // The scanner is re-read on every pass, so results come from whichever
                            // scanner the holder currently references.
                            synchronized (scanner) {
                                v = scanner.scanner;
                            }
                            barcode = v.take();
                            if (barcode != null) {
                                if (LogUtils2.enabled)
                                    LogUtils2.logVerbose("StScannerBase", "readingThread:POLL:" + barcode);
                            }
                            // Null results are skipped without touching the listener.
                            if (barcode == null) {

                                continue;
                            }


                            if (LogUtils2.enabled)
                                LogUtils2.logVerbose("StScannerBase", "base barcodeScannedListenerProxy:" + barcode);
                            // Copied to a local so the null check and the call use the same
                            // reference even if the listener is swapped meanwhile.
                            final BsmUnknownOnNewBarcodeScannedListener barcodeScannedListenerProxy = barcodeListener;
                            if (barcodeScannedListenerProxy != null) {
                                if (LogUtils2.enabled)
                                    LogUtils2.logVerbose("StScannerBase", "base Lisener:" + barcode);
                                // Each result is cast to ByteData, and its raw data bytes are
                                // wrapped for the listener.
                                barcodeScannedListenerProxy.onNewBarcodeScanned(StBarcodeScanner.ScannerModelDefault.newInstanceOfBsmUnknownBarcode(((ByteData) barcode).data));
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        if (LogUtils2.enabled)
                            LogUtils2.logDebug("StScannerBase", "Exception:InterruptedException: Barcode:readingThread:Interrupted:" + e.getMessage());
                    }
                }
            };
            readThread.start();


            // Always true at this point, since the false case returned earlier.
            return isSuccess;

        }

        @Override
        public boolean isInited() {
            BarcodeScanner v;
            synchronized (scanner) {
                v = scanner.scanner;
            }
            return v.getState() == BarcodeScanner.ScannerState.Inited;

        }

        @Override
        public boolean stopScan() throws IllegalStateException {
            // Like trigScan, this requires the scanner to be in the Inited state and otherwise
            // throws IllegalStateException.
            if (!isInited()) {
                throw new IllegalStateException();
            }
            BarcodeScanner v;
            synchronized (scanner) {
                v = scanner.scanner;
            }
            v.start();
            return true;
        }

        @Override
        public boolean trigScan() {
            if (!isInited()) {
                throw new IllegalStateException();
            }
            BarcodeScanner v;
            synchronized (scanner) {
                v = scanner.scanner;
            }
            v.init();
            return true;
        }

        @Override
        public void uninit() {
            // The reader is interrupted but not joined, so it may still be running when the
            // scanner is stopped.
            if (readThread != null) {
                readThread.interrupt();
            }
            BarcodeScanner v;
            synchronized (scanner) {
                v = scanner.scanner;
            }
            v.stop();

        }

        @Override
        public void setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListener barcodeScannedListener) {
            this.barcodeListener = barcodeScannedListener;
        }
    }
}
