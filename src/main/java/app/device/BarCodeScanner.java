/*
 * Connects barcode scanning to the Bluetooth link. The constructor stores the callback and calls
 * execute. execute puts a FrameCodec wrapping a ScanEventListener into the static scanPlatform,
 * then makes BluetoothChannel.frameHandler a ScanCallbackForwarder. Each incoming frame goes from
 * the forwarder to scanPlatform.onData and then to handleEvent, which reports power state or the
 * scanned string to the callback.
 */
package app.device;

import com.ralvivan.support.openapi.BarCodeScanApi;

public class BarCodeScanner implements ProgressListener {

    public BarCodeScanApi.BarCodeVarlueCallback scanCallback;
    /**
     * Static, so the most recently built scanner's codec serves every forwarder.
     */
    public static ResponseHandler scanPlatform;

    public BarCodeScanner(BarCodeScanApi.BarCodeVarlueCallback callback) {
        scanCallback = callback;
        execute();
    }

    public class ScanEventListener extends EventHandler {
        @Override
        public void handleEvent(int cmdCode, int statusCode, int sequenceNum, Object data) {
            byte cmd = (byte) cmdCode;
            switch (cmd) {
                case -21:
                    if (statusCode == 32) {
                        BluetoothChannel.releaseLocked();
                        scanCallback.onRevBarCodePowerState(1, true);
                    }
                    break;

                case -20:
                    // For -20, data must be a String; the receive thread is restarted before the
                    // value is handed on.
                    BluetoothChannel.startReceiveThread(-1L);

                    scanCallback.onRevBarCodeValue((String) data);
                    break;
            }

        }
    }

    public class ScanCallbackForwarder implements NotifyListener {
        @Override
        public void onNotify(int cmdCode, int statusCode, int sequenceNum, Object data) {
            scanPlatform.onData(cmdCode, statusCode, sequenceNum, data);
        }
    }

    @Override
    public void execute() {
        scanPlatform = new FrameCodec(new ScanEventListener());
        BluetoothChannel.frameHandler = new ScanCallbackForwarder();
    }
}
