/*
 * Sends QingCheck start and power-off commands over BluetoothChannel and turns the device's
 * replies into status codes for the static resultCallback. Building a controller installs a
 * ResultForwarder as the channel's frame handler and a FrameRouter around QingCheckMessageHandler
 * as the static commandHandler, so notifications flow forwarder, router, then handleEvent. Both
 * handlers are static, so the newest controller replaces earlier ones, and resultCallback must be
 * set before any event arrives.
 */
package app.device;

import com.ralvivan.support.openapi.QingCheckApi;

import java.io.IOException;

public class QingCheckController implements ResultListener2 {
    public static ResponseHandler commandHandler;
    public static QingCheckApi.QingCheckResultCallback resultCallback;

    /**
     * Wiring happens at construction, before any command can be sent.
     */
    public QingCheckController() {
        execute();
    }

    /**
     * true means only that the write did not throw IOException; the device's answer comes later
     * through handleEvent.
     */
    public boolean startCheck() throws InterruptedException {

        byte[] command = ProtocolCommand.StartQingCheck.toBytes();

        String message = "发出清查指令-->" + CommandRunner.toHexString(command);

        try {
            BluetoothChannel.writeOnly(command);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Like startCheck, only the write is reported here; the power state reply arrives later
     * through handleEvent.
     */
    public boolean powerOff() throws InterruptedException {

        byte[] command = ProtocolCommand.QingCheckPowerOff.toBytes();

        String message = "清查断电-->" + CommandRunner.toHexString(command);

        try {
            BluetoothChannel.writeOnly(command);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void execute() {
        BluetoothChannel.frameHandler = new ResultForwarder();
        commandHandler = new FrameRouter(new QingCheckMessageHandler());
    }

    public class QingCheckMessageHandler extends EventHandler {

        @Override
        public void handleEvent(int e, int a1, int a2, Object m) {
            // The event code is compared as a signed byte, so an event of 178 (0xB2) matches case
            // -78.
            switch ((byte) e) {
                case -78://清查测试
                    // On success the channel lock is released and a receive thread started with 5
                    // * 60 * 1000 = 300000 before code 165 is reported; failure reports 166 and
                    // leaves the lock alone.
                    boolean isQingCheckTestSuc = (boolean) m;
                    if (isQingCheckTestSuc) {
                        BluetoothChannel.releaseLocked();
                        BluetoothChannel.startReceiveThread(5 * 60 * 1000);
                        resultCallback.onRevState(165, "清查测试成功");
                    } else {
                        resultCallback.onRevState(166, "清查测试失败");
                    }
                    break;

                case -72:
                    BluetoothChannel.releaseLocked();
                    // 10 * 60 * 1000 * 1000L is 600000000; the state is then passed on as an
                    // Integer and the reply ReplyQingCheckSuc is sent, with a failed write only
                    // logged.
                    BluetoothChannel.startReceiveThread(10 * 60 * 1000 * 1000l);
                    resultCallback.onRevQingChececkState((Integer) m);
                    byte[] command = ProtocolCommand.ReplyQingCheckSuc.toBytes();
                    try {
                        BluetoothChannel.writeOnly(command);//回复清查指令
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    break;

                case -76:
                    // m must be a Byte here. 0x010 and 0x011 are hexadecimal 16 and 17; any other
                    // state leaves the lock held and reports nothing.
                    byte state = ((Byte) m).byteValue();
                    switch (state) {
                        case 0x20: //断电成功
                            BluetoothChannel.releaseLocked();
                            resultCallback.onRevState(163, "清查断电成功");
                            break;

                        case 0x21: //断电失败
                            BluetoothChannel.releaseLocked();
                            resultCallback.onRevState(164, "清查断电失败");
                            break;

                        case 0x010: //上电成功
                            BluetoothChannel.releaseLocked();
                            resultCallback.onRevState(161, "清查上电成功");
                            BluetoothChannel.startReceiveThread(10 * 60 * 1000 * 1000l);
                            break;

                        case 0x011: //上电失败
                            BluetoothChannel.releaseLocked();
                            resultCallback.onRevState(162, "清查上电失败");
                            break;

                        default:
                            break;
                    }
                    break;

                case -31:
                    // A timeout reports code 225 without releasing the channel lock.
                    resultCallback.onRevState(225, "Timeout");
                    break;
            }
        }
    }

    public class ResultForwarder implements NotifyListener {
        @Override
        public void onNotify(int i, int i1, int i2, Object o) {
            // Hands every channel notification unchanged to whichever commandHandler is current.
            commandHandler.onData(i, i1, i2, o);
        }
    }
}
