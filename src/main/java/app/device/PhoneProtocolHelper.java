/*
 * Drives a telephone module over a serial link: init switches the phone on and opens a Commander,
 * whose Transceiver gets one executor per Command, and dial or setPhoneMode2 then send one command
 * and block until a reply frame arrives. Request2 encodes outgoing requests, FrameDecoder cuts
 * incoming bytes into five-byte frames, and Frame maps each to a Response2 code that sendAndAwait
 * compares with the expected ack. Timeouts and IOExceptions are retried by withRetry. init must
 * succeed before any command, since both commands throw IllegalStateException while commander is
 * null.
 */
package app.device;

import android.util.Log;
import android.view.KeyEvent;

import app.common.log.AbstractExecutor;
import app.common.log.AbstractResponseHandler;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;
import app.common.log.PolledExecutor;
import app.common.log.Transceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 电话协议类
 */
public final class PhoneProtocolHelper implements CommandTag2 {

    /**
     * Null until init succeeds, and set back to null by uninit, which a failed init also calls.
     */
    public Commander commander = null;
    public DeviceControl serial = DeviceControl.getInstance();

    /**
     * 尝试执行操作，最多尝试3次
     */
    public static <T> T withRetry(Attempt<T> action) throws IOException, TimeoutException {
        // Only IOException and TimeoutException lead to another try, and the one thrown on the
        // third try is rethrown. Example: a timeout on try 0 and an IOException on try 1 each
        // start a new try, and a failure on try 2 reaches the caller, so action runs at most three
        // times. Any other exception, or a normal return of false, ends the loop at once.
        for (int i = 0; i < 3; i++) {
            try {
                return action.start4();
            } catch (IOException | TimeoutException e) {
                if (i >= 2) throw e;
            }
        }
        return null;
    }

    /**
     * Each step is skipped when its object is null, so calling this twice or before init does
     * nothing, and it returns true in every case.
     */
    public boolean uninit() {
        LogUtils2.logVerbose("PhoneProtocolHelper", "unInit:in");
        if (commander != null) {
            LogUtils2.logVerbose("PhoneProtocolHelper", "uninit:myCommander!=null");
            this.commander.port.shutdown();
            this.commander = null;
        }
        TelephoneSwitch telephone = DeviceControl.telephone;
        if (telephone != null) {
            telephone.turnOff();
        }
        LogUtils2.logVerbose("PhoneProtocolHelper", "unInit:uninit");
        return true;
    }

    /**
     * 初始化串口
     */
    public boolean init() throws IOException {
        LogUtils2.logVerbose("PhoneProtocolHelper", "init:in");
        // A Commander left from an earlier init has its port shut down before a new Commander
        // replaces it, so the old port is closed before the new one is opened.
        if (this.commander != null) {
            LogUtils2.logVerbose("PhoneProtocolHelper", "init:myCommander!=null");
            this.commander.port.shutdown();
        }
        TelephoneSwitch telephone = DeviceControl.telephone;
        if (telephone != null) {
            // The phone switch is turned on before the Commander is built and its port started.
            telephone.turnOn();
        }
        this.commander = new Commander();
        // If start fails, uninit shuts the new port, clears commander and turns the switch off
        // before the IOException is rethrown, so a failed init leaves the helper as if uninit had
        // been called.
        try {
            this.commander.port.start();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils2.logVerbose("PhoneProtocolHelper", "init:failed");
            this.uninit();
            throw e;
        }
        LogUtils2.logVerbose("PhoneProtocolHelper", "init:success");
        return true;
    }

    /**
     * 拨号
     */
    public boolean dial(final int key) throws IOException, TimeoutException {
        // Checked up front; the IllegalStateException is not one of the exceptions withRetry
        // retries.
        if (commander == null) {
            throw new IllegalStateException("Commander is null");
        }
        return withRetry(new Attempt<Boolean>() {
            @Override
            public Boolean start4() throws TimeoutException, IOException {
                Commander.Command cmd;
                Commander.Response2 ackCode;
                // 500：挂机，501：摘机，其余为Android的数字、*、#按键码
                switch (key) {
                    case 500:
                        cmd = Commander.Command.setOnHook;
                        ackCode = Commander.Response2.recvOnHookAck;
                        break;
                    case 501:
                        cmd = Commander.Command.setOffHook;
                        ackCode = Commander.Response2.recvOffHookAck;
                        break;
                    case KeyEvent.KEYCODE_0:
                        cmd = Commander.Command.sendDial0;
                        ackCode = Commander.Response2.recvDial0Ack;
                        break;
                    case KeyEvent.KEYCODE_1:
                        cmd = Commander.Command.sendDial1;
                        ackCode = Commander.Response2.recvDial1Ack;
                        break;
                    case KeyEvent.KEYCODE_2:
                        cmd = Commander.Command.sendDial2;
                        ackCode = Commander.Response2.recvDial2Ack;
                        break;
                    case KeyEvent.KEYCODE_3:
                        cmd = Commander.Command.sendDial3;
                        ackCode = Commander.Response2.recvDial3Ack;
                        break;
                    case KeyEvent.KEYCODE_4:
                        cmd = Commander.Command.sendDial4;
                        ackCode = Commander.Response2.recvDial4Ack;
                        break;
                    case KeyEvent.KEYCODE_5:
                        cmd = Commander.Command.sendDial5;
                        ackCode = Commander.Response2.recvDial5Ack;
                        break;
                    case KeyEvent.KEYCODE_6:
                        cmd = Commander.Command.sendDial6;
                        ackCode = Commander.Response2.recvDial6Ack;
                        break;
                    case KeyEvent.KEYCODE_7:
                        cmd = Commander.Command.sendDial7;
                        ackCode = Commander.Response2.recvDial7Ack;
                        break;
                    case KeyEvent.KEYCODE_8:
                        cmd = Commander.Command.sendDial8;
                        ackCode = Commander.Response2.recvDial8Ack;
                        break;
                    case KeyEvent.KEYCODE_9:
                        cmd = Commander.Command.sendDial9;
                        ackCode = Commander.Response2.recvDial9Ack;
                        break;
                    case KeyEvent.KEYCODE_STAR:
                        cmd = Commander.Command.sendDialStar;
                        ackCode = Commander.Response2.recvDialStarAck;
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        cmd = Commander.Command.sendDialPound;
                        ackCode = Commander.Response2.recvDialPoundAck;
                        break;
                    // An unknown key sends nothing and returns false; since nothing is thrown,
                    // withRetry does not try again.
                    default:
                        Log.w("PhoneProtocolHelper", "dial: unknown key!");
                        return false;
                }
                // A reply with another code returns false and is not retried; only a missing reply
                // (TimeoutException) or an IOException is.
                return commander.sendAndAwait(cmd, ackCode);
            }
        });
    }

    /**
     * 设置话机模式
     */
    public boolean setPhoneMode2(final boolean phoneMode) throws IOException, TimeoutException {
        LogUtils2.logVerbose("PhoneProtocolHelper", "setPonMode");
        if (this.commander != null) {
            return withRetry(new Attempt<Boolean>() {
                @Override
                public Boolean start4() throws TimeoutException, IOException {
                    Commander.Command cmd;
                    Commander.Response2 ackCode;
                    // true sends setPhoneMode and expects recvPhoneModeAck; false sends
                    // unSetPhoneMode and expects recvUnPhoneMode.
                    if (phoneMode) {
                        cmd = Commander.Command.setPhoneMode;
                        ackCode = Commander.Response2.recvPhoneModeAck;
                    } else {
                        cmd = Commander.Command.unSetPhoneMode;
                        ackCode = Commander.Response2.recvUnPhoneMode;
                    }
                    // Unlike dial, a wrong ack throws IllegalStateException instead of returning
                    // false; withRetry does not catch it, so it reaches the caller after one try
                    // and the method returns true or throws.
                    if (!commander.sendAndAwait(cmd, ackCode)) {
                        throw new IllegalStateException("setPhoneMode失败");
                    }
                    LogUtils2.logVerbose("SDK", "setPhoneMode-->" + phoneMode);
                    return true;
                }
            });
        } else {
            throw new IllegalStateException("Commander is null");
        }
    }

    /**
     * Owns one Transceiver port and its command-to-executor table; the constructor only creates
     * and configures the port, and PhoneProtocolHelper.init is what starts it.
     */
    public static final class Commander {

        public final Transceiver<Command, Response2, Frame> port;

        /**
         * 发送命令并阻塞等待Ack信号，判断返回的帧是否为期望的Ack
         */
        public final boolean sendAndAwait(Command cmd, Response2 ackCode) throws IOException, TimeoutException {

            // setWait4Ringing is registered with a WaitRinging rather than a Request2, so passing
            // it here fails at this cast.
            Request2 msg = (Request2) port.getExecutor(cmd);
            // A null frame is reported as TimeoutException, which withRetry treats as retryable.
            Frame frame = (Frame) msg.execute(cmd);
            if (frame == null) {
                throw new TimeoutException("命令没有返回");
            }
            try {
                // True only when both bytes of the received code equal those of the expected ack.
                return Response2.sameCode(ackCode, frame.code);
            } catch (IllegalArgumentException e) {
                throw new IllegalStateException();
            }
        }

        /**
         * 初始化电话串口
         */
        public Commander() {
            // The serial path comes from getDeviceName and the baud rate from getDeviceType on the
            // DeviceControl singleton.
            DeviceControl device = DeviceControl.getInstance();
            String path = device.getDeviceName();
            int baudrate = device.getDeviceType();

            LogUtils2.logInfo("Phone", "open telephone, serial->" + path + ", baud rate->" + baudrate);
            this.port = Transceiver.create(path, baudrate);

            // Every Request2 here is built with index 0, so the fourth byte of each encoded
            // request is 0.
            this.port.addExecutor(Command.setPhoneMode, new Request2(Command.setPhoneMode, (byte) 0, Response2.recvPhoneModeAck));
            this.port.addExecutor(Command.unSetPhoneMode, new Request2(Command.unSetPhoneMode, (byte) 0, Response2.recvUnPhoneMode));

            this.port.addExecutor(Command.setOffHook, new Request2(Command.setOffHook, (byte) 0, Response2.recvOffHookAck));

            // Ringing gets a WaitRinging handler keyed on recvRingStart and recvRingEnd instead of
            // a Request2.
            this.port.addExecutor(Command.setWait4Ringing, new WaitRinging(Response2.recvRingStart, Response2.recvRingEnd));
            this.port.addExecutor(Command.setOnHook, new Request2(Command.setOnHook, (byte) 0, Response2.recvOnHookAck));
            // Unlike the other Request2 entries, sendRingHookAck is registered with no Response2
            // keys.
            this.port.addExecutor(Command.sendRingHookAck, new Request2(Command.sendRingHookAck, (byte) 0));

            this.port.addExecutor(Command.sendDial0, new Request2(Command.sendDial0, (byte) 0, Response2.recvDial0Ack));
            this.port.addExecutor(Command.sendDial1, new Request2(Command.sendDial1, (byte) 0, Response2.recvDial1Ack));
            this.port.addExecutor(Command.sendDial2, new Request2(Command.sendDial2, (byte) 0, Response2.recvDial2Ack));
            this.port.addExecutor(Command.sendDial3, new Request2(Command.sendDial3, (byte) 0, Response2.recvDial3Ack));
            this.port.addExecutor(Command.sendDial4, new Request2(Command.sendDial4, (byte) 0, Response2.recvDial4Ack));
            this.port.addExecutor(Command.sendDial5, new Request2(Command.sendDial5, (byte) 0, Response2.recvDial5Ack));
            this.port.addExecutor(Command.sendDial6, new Request2(Command.sendDial6, (byte) 0, Response2.recvDial6Ack));
            this.port.addExecutor(Command.sendDial7, new Request2(Command.sendDial7, (byte) 0, Response2.recvDial7Ack));
            this.port.addExecutor(Command.sendDial8, new Request2(Command.sendDial8, (byte) 0, Response2.recvDial8Ack));
            this.port.addExecutor(Command.sendDial9, new Request2(Command.sendDial9, (byte) 0, Response2.recvDial9Ack));
            this.port.addExecutor(Command.sendDialStar, new Request2(Command.sendDialStar, (byte) 0, Response2.recvDialStarAck));
            this.port.addExecutor(Command.sendDialPound, new Request2(Command.sendDialPound, (byte) 0, Response2.recvDialPoundAck));

            // FrameDecoder is the listener through which received bytes become Frame objects.
            this.port.setResponseListener(new FrameDecoder());
        }


        /**
         * Two-byte reply codes; each ack shares its first byte with its command, and for the dial
         * keys both bytes equal the command's. No two constants share a pair, so fromBytes finds
         * at most one match.
         */
        public enum Response2 {

            recvPhoneModeAck(0xda, 0xae),
            recvOffHookAck(0xdb, 0xae),
            recvOnHookAck(0xdc, 0xae),
            recvUnPhoneMode(0xdf, 0xae),
            recvDial0Ack(0xef, 0x30),
            recvDial1Ack(0xef, 0x31),
            recvDial2Ack(0xef, 0x32),
            recvDial3Ack(0xef, 0x33),
            recvDial4Ack(0xef, 0x34),
            recvDial5Ack(0xef, 0x35),
            recvDial6Ack(0xef, 0x36),
            recvDial7Ack(0xef, 0x37),
            recvDial8Ack(0xef, 0x38),
            recvDial9Ack(0xef, 0x39),
            recvDialStarAck(0xef, 0x2a),
            recvDialPoundAck(0xef, 0x23),
            recvRingStart(0xdd, 0xad),
            recvRingEnd(0xde, 0xad);

            /**
             * Filled once by the constructor; getPayload returns this same array, so callers must
             * not write to it.
             */
            private final byte[] payload = new byte[2];

            /**
             * Linear search over all constants comparing the first two bytes; returns null when
             * none match, and needs payload to hold at least two bytes.
             */
            public static Response2 fromBytes(byte[] payload) {
                for (Response2 c : Response2.values()) {
                    if (c.payload[0] == payload[0] && c.payload[1] == payload[1]) {
                        return c;
                    }
                }
                return null;
            }

            Response2(int ctrlcode, int state) {
                this.payload[0] = (byte) ctrlcode;
                this.payload[1] = (byte) state;
            }

            public byte[] getPayload() {
                return this.payload;
            }

            /**
             * @param code1 第一个响应码
             * @param code2 第二个响应码
             * @return 判断两个响应码是否相等
             */
            public static boolean sameCode(Response2 code1, Response2 code2) {
                // Compares by bytes rather than identity; a null argument throws
                // NullPointerException.
                return code1.payload[0] == code2.payload[0] && code1.payload[1] == code2.payload[1];
            }
        }


        /**
         * The two bytes each command puts into a request frame; setWait4Ringing only keys the
         * ringing handler and no Request2 here encodes it.
         */
        public enum Command {

            setPhoneMode(0xda, 0xca),
            setOffHook(0xdb, 0xcb),
            setOnHook(0xdc, 0xcc),
            setWait4Ringing(0xff, 0xff),
            unSetPhoneMode(0xdf, 0xcf),
            sendDial0(0xef, 0x30),
            sendDial1(0xef, 0x31),
            sendDial2(0xef, 0x32),
            sendDial3(0xef, 0x33),
            sendDial4(0xef, 0x34),
            sendDial5(0xef, 0x35),
            sendDial6(0xef, 0x36),
            sendDial7(0xef, 0x37),
            sendDial8(0xef, 0x38),
            sendDial9(0xef, 0x39),
            sendDialStar(0xef, 0x2a),
            sendDialPound(0xef, 0x23),
            sendRingHookAck(0xde, 0xae);

            private final byte[] payload = new byte[2];

            Command(int ctrlcode, int state) {
                this.payload[0] = (byte) ctrlcode;
                this.payload[1] = (byte) state;
            }

            public byte[] getPayload() {
                return this.payload;
            }
        }

        /**
         * Handler for setWait4Ringing keyed on the ring start and end codes; its behaviour comes
         * entirely from AbstractResponseHandler.
         */
        public static final class WaitRinging extends AbstractResponseHandler<Response2, Frame, Transceiver.Holder, Transceiver.Holder> {
            public WaitRinging(Response2... responseKeys) {
                super(responseKeys);
            }
        }

        /**
         * Executor for one command: encodes its CommandPayload into a five-byte frame and returns
         * replies as Frame objects.
         */
        public static final class Request2 extends PolledExecutor {
            public CommandPayload payload;

            @Override
            public void reset() {
                // The base reset runs first, then the responses collection is emptied as well.
                super.reset();
                this.responses.clear();
            }

            @Override
            public byte[] encodeRequest(Object req) {
                Command cmd = (Command) req;
                // Bytes come from this executor's payload: 0xAA, the command's two bytes, the
                // index byte, then 0xBB; for sendDial5 that is AA EF 35 00 BB.
                CommandPayload payload = this.payload;
                // 帧格式：0xAA + 命令字节 + 序号 + 0xBB
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try {
                    buf.write(new byte[]{(byte) 0xAA});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    buf.write(payload.bytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    buf.write(new byte[]{payload.index});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    buf.write(new byte[]{(byte) 0xBB});
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return buf.toByteArray();
            }

            public Request2(Command command, byte index, Response2... responses) {
                // Each request uses the fixed value 250L with Unabort and Unabortable, plus the
                // given Response2 keys.
                super(250L, AbstractExecutor.AbortMode.Unabort, AbstractExecutor.Abortability.Unabortable, responses);
                this.payload = new CommandPayload(command, index);
            }

            @Override
            public Object parseResponse(Transceiver.Response2 response) {
                // A reply that is not a Frame would throw ClassCastException here.
                return (Frame) response;
            }
        }

        /**
         * 回复数据缓冲接收工具类
         */
        public static final class FrameDecoder extends Transceiver.ResponseListener<Frame> {
            /**
             * Consumes whole frames from the front of the shared receive buffer, appending each to
             * mResult, and leaves an incomplete tail for the next call. A frame is 0x55, two bytes
             * naming a known Response2, one unchecked byte, then 0x0d.
             */
            @Override
            public void onParsed(List<Byte> mBuffer, List<Frame> mResult) {

                if (LogUtils2.enabled) {
                    LogUtils2.logInfo("PhoneProtocol", "当前缓冲区字节：" + DeviceUtils.toHexString(mBuffer));
                }

                // Each pass either drops the first byte or removes a five-byte frame, so the
                // buffer shrinks each time and the loop ends at the return below. Example: 12 55
                // EF 35 00 0D drops 12, yields one recvDial5Ack frame, and the now empty buffer
                // returns.
                while (true) {
                    if (mBuffer.size() > 0 && mBuffer.get(0) != 0x55) {
                        if (LogUtils2.enabled) {
                            LogUtils2.logWarn("PhoneProtocol", "舍弃一个不成帧的字节：" + DeviceUtils.toHexString(new byte[]{mBuffer.get(0)}));
                        }
                    } else {
                        // An empty buffer, or fewer than five bytes starting with 0x55, may be a
                        // partial frame and stays for the next call.
                        if (mBuffer.size() < 5) return;
                        byte[] headBuff = new byte[]{mBuffer.get(1), mBuffer.get(2)};
                        Response2 resp = Response2.fromBytes(headBuff);
                        // A 0x55 followed by an unknown code or a wrong fifth byte falls through
                        // and only that 0x55 is dropped, so a frame starting one byte later is
                        // still found.
                        if (resp != null && mBuffer.get(4) == 0x0d) {
                            byte[] raw = DeviceUtils.subBytes(mBuffer, 0, 5);
                            mBuffer.subList(0, 5).clear();

                            try {
                                mResult.add(new Frame(raw));

                                if (LogUtils2.enabled) {
                                    LogUtils2.logInfo("PhoneProtocol", "成帧：" + DeviceUtils.toHexString(raw));
                                }

                            } catch (RuntimeException e) {
                                e.printStackTrace();
                                if (LogUtils2.enabled) {
                                    LogUtils2.logWarn("PhoneProtocol", "舍弃一个异常的帧：" + DeviceUtils.toHexString(raw));
                                }
                            }
                            continue;
                        }
                    }
                    mBuffer.remove(0);
                }
            }
        }

        /**
         * 通信数据帧
         */
        public static final class Frame extends Transceiver.Response2<Response2> {

            /**
             * Accepts only five bytes starting with 0x55 and ending with 0x0d, else throws
             * IllegalArgumentException; code comes from bytes 1 and 2 and is null if they name no
             * Response2, which FrameDecoder has already ruled out.
             */
            public Frame(byte[] raw) {
                Response2 code = null;
                boolean error = true;

                if (raw.length == 5 && (raw[0] == 0x55 && 0x0d == raw[raw.length - 1])) {
                    byte[] res = new byte[]{raw[1], raw[2]};
                    code = Response2.fromBytes(res);
                    error = false;
                }

                if (error) {
                    throw new IllegalArgumentException();
                }
                this.code = code;
            }

            public Response2 code;

            @Override
            public Response2 getResponseType() {
                return this.code;
            }
        }

        /**
         * 命令的字节和序号
         */
        public static final class CommandPayload extends Transceiver.Command {

            /**
             * The Command constant's own payload array, held by reference rather than copied.
             */
            public final byte[] bytes;
            public final byte index;

            public CommandPayload(Command cmd, byte index) {
                this.bytes = cmd.getPayload();
                this.index = index;
            }
        }
    }


    /**
     * One try for withRetry: returning ends the retries, while IOException or TimeoutException
     * asks for another try.
     */
    public interface Attempt<T> {
        T start4() throws TimeoutException, IOException;
    }
}
