/*
 * Drives a check sequence on a Bluetooth-linked device: power on, start the check, receive the
 * results and power off, reporting each outcome through a shared static callback. The constructor
 * wires incoming frames through MessageForwarder to an OnuInfoParser, which hands decoded events
 * to ResultHandler. The send methods call BluetoothChannel.releaseLocked on failure, and
 * ResultHandler calls it when a reply arrives. powerOnCheck must run first, because it stores the
 * callback that startCheck and ResultHandler report through.
 */
package app.device;

import com.ralvivan.support.openapi.HeCheckApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class HeCheckController implements PonNotifier {
    /**
     * Static, so frames from every MessageForwarder reach the parser built by the most recently
     * constructed controller.
     */
    public static ResponseHandler dispatcher;
    /**
     * Static and null until powerOnCheck stores it; every later report in this class goes through
     * it.
     */
    public static HeCheckApi.HeCheckResultCallback callback;

    /**
     * Stores the callback before sending. A write timeout releases the lock and reports "Timeout";
     * an IOException releases the lock, reports a power-on failure and returns false. Otherwise
     * returns true.
     */
    public boolean powerOnCheck(HeCheckApi.HeCheckResultCallback resultCallback) throws InterruptedException {
        if (resultCallback == null) {
            throw new IllegalArgumentException();
        } else {
            callback = resultCallback;
            byte[] data = ProtocolCommand.HeCheckPowerOn.toBytes();
            String str = "发出核查指令-->" + CommandRunner.toHexString(data);
            if (AppConfig.debugEnabled) {
            }
            try {
                BluetoothChannel.write(data, 1000L);
            } catch (IOException e) {
                e.printStackTrace();
                BluetoothChannel.releaseLocked();
                callback.onRevState(162, "IOException");
                return false;
            } catch (TimeoutException e) {
                e.printStackTrace();
                BluetoothChannel.releaseLocked();
                callback.onRevState(225, "Timeout");
            }

            return true;
        }
    }

    /**
     * 启动核查
     */
    public boolean startCheck() throws InterruptedException {
        // Frees the channel lock before the write, whereas powerOnCheck frees it only when the
        // write fails.
        BluetoothChannel.releaseLocked();
        byte[] data = ProtocolCommand.StartHeCheck.toBytes();
        String str = "触发核查测试-->" + CommandRunner.toHexString(data);
        if (AppConfig.debugEnabled) {
        }
        try {
            // The long 300000 timeout leaves room for the check. Any exception, not only a
            // timeout, is reported as 225 "Timeout", and the method returns true either way.
            BluetoothChannel.write(data, 300000L);
        } catch (Exception e) {
            e.printStackTrace();
            BluetoothChannel.releaseLocked();
            callback.onRevState(225, "Timeout");
            BluetoothChannel.releaseLocked();
        }
        return true;
    }

    @Override
    public void execute() {
        // Every received frame is routed to the parser through the static dispatcher, and the
        // parser reports decoded events to a fresh ResultHandler.
        BluetoothChannel.frameHandler = new HeCheckController.MessageForwarder();
        dispatcher = new OnuInfoParser(new HeCheckController.ResultHandler());
    }

    /**
     * 核查断电
     */
    public boolean powerOffCheck() throws InterruptedException {
        // Fire-and-forget write: the boolean only says whether the bytes went out. The power-off
        // outcome arrives later as a -75 event carrying 0x20 or 0x21.
        byte[] data = ProtocolCommand.HeCheckPowerOff.toBytes();
        String str = "核查断电-->" + CommandRunner.toHexString(data);
        if (AppConfig.debugEnabled) {
        }
        boolean result;
        try {
            BluetoothChannel.writeOnly(data);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public HeCheckController() {
        execute();
    }

    /**
     * 把收到的消息转给解析器
     */
    public class MessageForwarder implements NotifyListener {
        @Override
        public void onNotify(int type, int arg1, int arg2, Object data) {
            HeCheckController.dispatcher.onData(type, arg1, arg2, data);
        }
    }

    /**
     * 结果返回处理
     */
    public class ResultHandler extends EventHandler {
        @Override
        public void handleEvent(int msgTp, int arg1, int arg2, Object rev) {
            String tag = "";
            byte state;
            // The event type is narrowed to a byte, so the cases are written as signed byte values
            // such as -31.
            switch ((byte) msgTp) {
                //核查超时
                case -31:
                    BluetoothChannel.releaseLocked();
                    callback.onRevState(225, "Timeout");
                    break;
                //上下电结果
                case -75:
                    // rev must be a Byte here. A status outside the four listed leaves the lock
                    // held and reports nothing.
                    state = (Byte) rev;
                    if (state == 0x10) {
                        tag = "核查上电成功";
                        BluetoothChannel.releaseLocked();
                        callback.onRevState(161, tag);
                        // After a successful power-on the receive thread is started again with a
                        // 120000000 argument, as the -73 case also does after results.
                        BluetoothChannel.startReceiveThread(120000000L);
                    } else if (state == 0x11) {
                        tag = "核查上电失败";
                        BluetoothChannel.releaseLocked();
                        callback.onRevState(162, tag);
                    } else if (state == 0x20) {
                        tag = "核查断电成功";
                        BluetoothChannel.releaseLocked();
                        callback.onRevState(163, tag);
                    } else if (state == 0x21) {
                        tag = "核查断电失败";
                        BluetoothChannel.releaseLocked();
                        callback.onRevState(164, tag);
                    }
                    break;
                case -74:

                    //启动核查测试返回false时按超时处理
                    boolean status2 = (boolean) rev;
                    // A true start status means the check is running: the lock stays held and the
                    // results come later as a -73 event.
                    if (status2) {
                        return;
                    } else {
                        BluetoothChannel.releaseLocked();
                        callback.onRevState(225, "Timeout");
                    }
                    break;
                //核查结果
                case -73:
                    BluetoothChannel.releaseLocked();
                    BluetoothChannel.startReceiveThread(120000000L);
                    // rev is the parser's list of check items, passed to the callback unchanged.
                    List<HeCheckApi.HeCheckInfoBean> cmdResultList = (List<HeCheckApi.HeCheckInfoBean>) rev;
                    callback.onRevHeChececkState(cmdResultList);
                    // Acknowledges the results to the device after the callback. A failed
                    // acknowledgement is only printed and never reaches the callback.
                    byte[] data = ProtocolCommand.ReplyHeCheckSuc.toBytes();
                    try {
                        BluetoothChannel.writeOnly(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
