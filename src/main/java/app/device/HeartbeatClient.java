/*
 * Keeps a Bluetooth heartbeat going. Message 0 on the static handler writes the heartbeat frame.
 * The next send is queued 60 s later, by Listener when a 0xAD receipt arrives, or by the handler
 * when the write fails. execute routes frames from BluetoothChannel through Relay to device, whose
 * ChannelHandler reports events to Listener.
 */
package app.device;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class HeartbeatClient implements Executable {

    /**
     * This handler is bound to the looper of the thread that first loads the class. Write errors
     * are printed, release the receive thread and schedule another send; otherwise only the
     * listener schedules another send.
     */
    public static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            final int what = msg.what;
            if (what == 0) {
                final byte[] tcommandBytes = ProtocolCommand.HeardBeat
                        .toBytes();
                try {
                    // The write gets 2000 as its timeout; a TimeoutException takes the same path
                    // as an IOException.
                    BluetoothChannel.write(tcommandBytes, 2000);

                    if (AppConfig.debugEnabled) {

                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    BluetoothChannel.releaseLocked();
                    HeartbeatClient.handler.sendEmptyMessageDelayed(0, 60 * 1000);
                } catch (TimeoutException e) {

                    e.printStackTrace();
                    BluetoothChannel.releaseLocked();
                    HeartbeatClient.handler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
            return true;
        }
    });


    public static class Listener extends EventHandler {
        @Override
        public void handleEvent(int receipt, int rssi, int randCode, Object object) {
            // Only the low byte of receipt is compared, so 0xAD and 0x1AD both count as a reply.
            if (((byte) receipt) == ((byte) 0xAD)) {
                handler.sendEmptyMessageDelayed(0, 60 * 1000);
                BluetoothChannel.releaseLocked();

                if (AppConfig.debugEnabled) {

                }
            }
        }
    }

    @Override
    public void execute() {
        BluetoothChannel.frameHandler = new Relay();
        device = new ChannelHandler(new Listener());
    }

    public class Relay implements NotifyListener {
        @Override
        public void onNotify(int type, int rssi, int evt, Object pack) {
            device.onData(type, rssi, evt, pack);
        }

    }

    public HeartbeatClient() {
        execute();
    }

    /**
     * This initializer runs before the constructor body, so the ChannelHandler set by execute() is
     * not overwritten with null.
     */
    public ResponseHandler device = null;

}
