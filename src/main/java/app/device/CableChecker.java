/*
 * Turns serial-port frames into cable-check callbacks. The constructor starts a dedicated
 * HandlerThread, builds a CableHandler on its looper and passes that handler to
 * SerialPortManager.getInstance, so incoming Messages are handled off the caller's thread. Each
 * Message carries a byte array under the key "bufferdata". Its first byte selects the frame kind,
 * and the handler maps chosen bytes to event, arg1 and arg2 values. These go to the ICableComm
 * callback given at construction.
 */
package app.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralvivan.support.openapi.StCableCheck;

import app.common.log.LogUtils2;

public class CableChecker {
    private static final String TAG = "Analys";

    public byte[] checkCommand = new byte[]{(byte) 0xAA, (byte) 0xDD, (byte) 0xDC, (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA,
            (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xBB};
    public SerialPortManager port;
    public StCableCheck.ICableComm callback;
    public CableHandler handler;

    /**
     * The thread is started before getLooper() because getLooper blocks until that thread's looper
     * exists. No code in this class quits the thread.
     */
    public CableChecker(StCableCheck.ICableComm callback) {
        HandlerThread tempThread = new HandlerThread("handler_thread");
        tempThread.start();
        handler = new CableHandler(tempThread.getLooper());
        // The handler must be built before this call because it is passed to the manager.
        port = SerialPortManager.getInstance(handler, true);
        this.callback = callback;
    }

    public class CableHandler extends Handler {
        public CableHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage......");

            int inEvent;
            int inArg1 = -1;
            int inArg2 = -1;

            // The sender must supply a non-null array under "bufferdata". Both handled frame kinds
            // also read data[2], so they need at least three bytes.
            byte[] data = msg.getData().getByteArray("bufferdata");
            Log.v(TAG, "Received->" + CommandRunner.toHex(data));
            // Masking with 0xff yields 0..255, so a byte 0xDC matches the int case 0xDC rather
            // than -36. Any first byte other than 0x55 or 0xDC produces no callback.
            int type = data[0] & 0xff; //将byte转为int
            LogUtils2.logInfo(TAG, "返回数据种类" + type);
            switch (type) {
                // Frame kind 0x55 reports event 0xAB (171). arg1 is copied from the third byte
                // only when it is 0xDC, 0xDE or 0xEE; otherwise it stays -1, and arg2 always stays
                // -1.
                case 0x55:
                    inEvent = 0xAB;
                    if ((data[2] & 0xff) == 0xDC) {
                        inArg1 = 0xDC;
                    } else if ((data[2] & 0xff) == 0xDE) {
                        inArg1 = 0xDE;
                    } else if ((data[2] & 0xff) == 0xEE) {
                        inArg1 = 0xEE;
                    }
                    callback.ICableCallback(inEvent, inArg1, inArg2, null);
                    LogUtils2.logInfo(TAG, "功能识别返回171 arg1" + inArg1 + " arg2" + inArg2);
                    break;
                case 0xDC:
                    inEvent = 0xAC;
                    // Frame kind 0xDC reports event 0xAC (172) with the third byte as the item and
                    // the second byte as arg2. Both are read without masking, so a byte above 0x7F
                    // turns negative; for example, 0x90 gives -112.
                    inArg1 = data[2];
                    inArg2 = data[1];
                    int itemCode = -1;
                    // Only values 1 through 8 pass through unchanged. Any other value, including a
                    // negative one, is reported as itemCode -1.
                    switch (inArg1) {
                        case 0x01:
                            itemCode = 0x01;
                            break;
                        case 0x02:
                            itemCode = 0x02;
                            break;
                        case 0x03:
                            itemCode = 0x03;
                            break;
                        case 0x04:
                            itemCode = 0x04;
                            break;
                        case 0x05:
                            itemCode = 0x05;
                            break;
                        case 0x06:
                            itemCode = 0x06;
                            break;
                        case 0x07:
                            itemCode = 0x07;
                            break;
                        case 0x08:
                            itemCode = 0x08;
                            break;
                    }
                    callback.ICableCallback(inEvent, itemCode, inArg2, null);
                    Log.v(TAG, "控制灯172 arg1＝" + itemCode + " arg2＝" + inArg2);
                    break;
            }
        }
    }
}
