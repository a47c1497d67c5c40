/*
 * Drives a WiFi box over BluetoothChannel. execute must run first: it makes a ForwardingListener
 * the channel's frame handler and creates the ResponseHandler2 that the listener forwards to. That
 * handler's StateReporter turns selected events into UI reports. powerOnBox and powerOffBox
 * instead send a command synchronously and check the reply themselves.
 */
package app.device;

import android.util.Log;

import com.ralvivan.support.openapi.Wifi6BoxOperApi;

import java.io.IOException;

public class WifiBoxController implements  ReconnectCallback {

    public ResponseHandler handler = null;
    /**
     * Must be assigned before StateReporter reports any event, because it is called without a null
     * check.
     */
    public static Wifi6BoxOperApi.CherryWifiBoxUiCallback uiCallback;

    @Override
    public void execute() {
        BluetoothChannel.frameHandler = new ForwardingListener();
        handler = new ResponseHandler2(new StateReporter());
    }

    /**
     * Sends the encoded open command with an empty payload and waits up to 2000 ms. Returns true
     * only if reply byte 7 is 0x66 and byte 9 is 0x10, and false on an IO error or interruption.
     */
    public boolean powerOnBox() {
        boolean flag = false;
        byte[] openBox = ProtocolCommand.Wifi6BoxOpen.encode(new byte[0]);
        try {
            byte[] responses = BluetoothChannel.writeSync(openBox, 2000L);
            Log.e("SuperWifi6Manager","wifi6盒子开启指令下发");
            if (responses[7] == (byte) 0x66 && responses[9] == (byte) 0x10) {
                flag = true;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Uses the same exchange as powerOnBox but with the close command, and success needs byte 9 to
     * be 0x20.
     */
    public boolean powerOffBox() {
        boolean flag = false;

        byte[] openBox = ProtocolCommand.Wifi6BoxClose.encode(new byte[0]);

        try {
            byte[] responses = BluetoothChannel.writeSync(openBox, 2000L);
            Log.e("SuperWifi6Manager","wifi6盒子停止指令下发");
            if (responses[7] == (byte) 0x66 && responses[9] ==  (byte )0x20) {
                flag = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return flag;
    }

    public class ForwardingListener implements NotifyListener {
        @Override
        public void onNotify(int eventType, int len, int err, Object obj) {
            // Reads handler on each call, so notifications go to whichever handler execute last
            // created.
            handler.onData(eventType, len, err, obj);
        }
    }

    public static class StateReporter extends EventHandler {
        @Override
        public void handleEvent(int eventType, int len, int err, Object obj) {
            // The event is cast to byte first, so an eventType of 225 matches case -31. Each
            // reported case calls releaseLocked before the UI callback. -31 is reported as 229
            // with a timeout message, while 106 and 107 pass len and the string in obj. All other
            // events are ignored.
            switch ((byte) eventType) {
                case -31:
                    BluetoothChannel.releaseLocked();
                    uiCallback.reportUpdateState(229, 0, "模块超时未响应");
                    break;
                case 106:
                    BluetoothChannel.releaseLocked();
                    uiCallback.reportUpdateState(106, len, (String) obj);
                    break;
                case 107:
                    BluetoothChannel.releaseLocked();
                    uiCallback.reportUpdateState(107, len, (String) obj);
                    break;
                default:
                    break;
            }
        }
    }

}
