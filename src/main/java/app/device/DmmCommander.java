/*
 * Drives a serial multimeter through fixed 8-byte request and response frames. The constructor
 * opens a Transceiver, registers one FrameCodec per DmmCommand and installs a FrameParser. request
 * looks up the codec for a command; the codec encodes the request bytes and turns the matching
 * parsed Frame into a Measurement. FrameParser cuts the receive buffer into Frames of header 0xFF,
 * state byte, sensor byte, three reading bytes and two checksum bytes, dropping one byte at a time
 * until a header lines up. The decoded state decides how the reading is scaled and whether request
 * returns the result, probes with Dc, or throws.
 */
package app.device;

import android.util.Log;

import app.common.log.AbstractExecutor;
import app.common.log.BytePatternChain;
import app.common.log.DeviceUtils;
import app.common.log.LogUtils2;
import app.common.log.TimedExecutor;
import app.common.log.Transceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

public class DmmCommander {

    /**
     * Uses getDeviceName as the serial path and getDeviceType as the baud rate, then registers an
     * executor for every DmmCommand constant, each accepting its own DmmState plus NoFuc and
     * ChkErr. request depends on this, since it fetches the executor by command and casts it to
     * FrameCodec.
     */
    public DmmCommander() {
        DeviceControl dev = DeviceControl.getInstance();
        String uri = dev.getDeviceName();
        int baudrate = dev.getDeviceType();
        LogUtils2.logInfo("DMM", "open DMM, serial->" + uri + ", baud rate->" + baudrate);
        dmm = Transceiver.create(uri, baudrate);
        dmm.addExecutor(DmmCommand.Active, new FrameCodec(DmmCommand.Active, DmmState.Active, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.Dc, new FrameCodec(DmmCommand.Dc, DmmState.Dc, DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.Ac, new FrameCodec(DmmCommand.Ac, DmmState.Ac, DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.EndAc, new FrameCodec(DmmCommand.EndAc, DmmState.EndAc, DmmState.NoFuc, DmmState
                .ChkErr));
        dmm.addExecutor(DmmCommand.Lr, new FrameCodec(DmmCommand.Lr, DmmState.Lr, DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.EndLr, new FrameCodec(DmmCommand.EndLr, DmmState.EndLr, DmmState.NoFuc, DmmState
                .ChkErr));
        dmm.addExecutor(DmmCommand.Cp, new FrameCodec(DmmCommand.Cp, DmmState.Cp, DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.Is, new FrameCodec(DmmCommand.Is, DmmState.Is, DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.IfCanExit, new FrameCodec(DmmCommand.IfCanExit, DmmState.IfCanExit, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.jzIsCanExit, new FrameCodec(DmmCommand.jzIsCanExit, DmmState.jzIsCanExit,
                DmmState.NoFuc, DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j100lr, new FrameCodec(DmmCommand.j100lr, DmmState.j100lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j600lr, new FrameCodec(DmmCommand.j600lr, DmmState.j600lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j1000lr, new FrameCodec(DmmCommand.j1000lr, DmmState.j1000lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j2000lr, new FrameCodec(DmmCommand.j2000lr, DmmState.j2000lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j5600lr, new FrameCodec(DmmCommand.j5600lr, DmmState.j5600lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j10000lr, new FrameCodec(DmmCommand.j10000lr, DmmState.j10000lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.addExecutor(DmmCommand.j20000lr, new FrameCodec(DmmCommand.j20000lr, DmmState.j20000lr, DmmState.NoFuc,
                DmmState.ChkErr));
        dmm.setResponseListener(new FrameParser());
    }

    public static final DmmCommander create() {
        return new DmmCommander();
    }

    /**
     * An IOException is printed and turned into null, while InterruptedException and the
     * IllegalAccessError raised for NoFuc still reach the caller.
     */
    public final Measurement execute(DmmCommand cmd) throws InterruptedException {
        try {
            Log.v("DmmBaseCommander", "命令这里下发");
            return request(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no response arrives or its state is null, throws IllegalAccessError on
     * NoFuc, and on ChkErr goes into the Dc probe below; any other state returns the parsed
     * Measurement.
     */
    public final Measurement request(DmmCommand cmd) throws IOException, InterruptedException {
        DmmCommander.FrameCodec e = (DmmCommander.FrameCodec) dmm.getExecutor(cmd);
        Measurement r = (Measurement) e.execute(Transceiver.Holder.instance);
        if (r != null) {
            if (r.state != null) {
                if (r.state == DmmState.NoFuc) {
                    throw new IllegalAccessError();
                } else if (r.state == DmmState.ChkErr) {
                    // On ChkErr the link is probed once with Dc. If that probe succeeds, the Dc
                    // measurement is returned only when cmd is Dc; otherwise null is returned.
                    e = (FrameCodec) dmm.getExecutor(DmmCommand.Dc);
                    r = (Measurement) e.execute(Transceiver.Holder.instance);
                    if (r != null) {
                        if (r.state != null) {
                            if (r.state == DmmState.NoFuc) {
                                throw new IllegalAccessError();
                            } else if (r.state == DmmState.ChkErr) {
                                // 仍然连不上万用表
                                return null;
                            }
                            // 连上了万用表
                            if (cmd != DmmCommand.Dc) {
                                // The original command is not reissued here, so a non-Dc command
                                // that hit ChkErr yields null even when the probe succeeds.
                                return null;
                            }
                        } else {
                            new Exception().printStackTrace();
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
                return r;
            } else {
                new Exception().printStackTrace();
                return null;
            }
        } else {
            // 没连上万用表
            return null;
        }
    }

    /**
     * Built once in the constructor; request looks up executors in it by command.
     */
    public Transceiver<DmmCommand, DmmState, Frame> dmm;


    /**
     * Executor for one DmmCommand: encodeRequest builds the outgoing frame from the command code,
     * and parseResponse turns the returned Frame into a Measurement whose text depends on the
     * state.
     */
    public static final class FrameCodec extends TimedExecutor {

        @Override
        public byte[] encodeRequest(Object request) {
            // The request argument is ignored. For Dc (code 0x01) the bytes are FF 01 00 00 00 00
            // 00 FE; for j100lr (0xA1) the last byte is 0xA1 ^ 0xFF = 0x5E.
            return new byte[]{
                    (byte) 0xFF,
                    command.command.size(),
                    0,
                    0,
                    0,
                    0,
                    0,
                    (byte) (command.command.size() ^ 0xFF)
            };
        }

        @Override
        public Object parseResponse(Transceiver.Response2 response) {
            Frame frame = (Frame) response;
            Measurement measurement = null;
            String resultString = null;
            if (frame != null) {
                // States that only break, or that have no case (IfCanExit, jzIsCanExit, NoFuc,
                // ChkErr), leave the text null; the Measurement still carries the state and sensor
                // byte.
                switch (frame.getState()) {
                    case EndAc:
                        break;
                    case EndLr:
                        break;
                    case Dc: {
                        // The 24-bit reading is taken as thousandths and rounded half-up to three
                        // decimals: 1234 gives "1.234".
                        int num = frame.reading.getValue();
                        double result = num / 1000.0;
                        BigDecimal bigDecimal = new BigDecimal(result);
                        bigDecimal = bigDecimal.setScale(3, bigDecimal.ROUND_HALF_UP);
                        result = bigDecimal.doubleValue();
                        resultString = result + "";
                        break;
                    }
                    case Ac:
                        // Same scaling as Dc; 2500 gives "2.5", since the double's string form
                        // drops trailing zeros.
                        int ac = frame.reading.getValue();
                        double resultac = ac / 1000.0;
                        BigDecimal bigDecimalac = new BigDecimal(resultac);
                        bigDecimalac = bigDecimalac.setScale(3, bigDecimalac.ROUND_HALF_UP);
                        resultac = bigDecimalac.doubleValue();
                        resultString = resultac + "";
                        break;
                    case Active:
                        break;
                    case Lr: {
                        // Uses the hundredths scaling of getFloatValue, so 1234 gives "12.34".
                        float num = frame.reading.getFloatValue();
                        resultString = num + "";
                        break;
                    }
                    case Cp: {
                        // The division is done in float before rounding, so the value passes
                        // through float precision; 1500 gives "1.5".
                        int l = frame.reading.getValue();
                        float f = l / 1000f;
                        BigDecimal bigDecimal = new BigDecimal(f);
                        bigDecimal = bigDecimal.setScale(3, bigDecimal.ROUND_HALF_UP);
                        float f1 = bigDecimal.floatValue();
                        resultString = f1 + "";
                        break;
                    }
                    case Is: {
                        int l = frame.reading.getValue();
                        float f = l / 1000f;
                        BigDecimal bigDecimal = new BigDecimal(f);
                        bigDecimal = bigDecimal.setScale(3, bigDecimal.ROUND_HALF_UP);
                        float f1 = bigDecimal.floatValue();
                        resultString = f1 + "";
                        break;
                    }
                    // Every fixed-frequency length state shares the Lr scaling; as the last group
                    // it ends the switch without a break.
                    case j100lr:
                    case j600lr:
                    case j1000lr:
                    case j2000lr:
                    case j5600lr:
                    case j10000lr:
                    case j20000lr:
                        float num = frame.reading.getFloatValue();
                        resultString = num + "";
                }
                measurement = new Measurement(frame.getState(), frame.sensor.value, resultString);
            }
            return measurement;
        }

        /**
         * Passes 6000 and the unabortable settings to TimedExecutor together with the accepted
         * states, and wraps the command in a CommandContext, which rejects null.
         */
        public FrameCodec(DmmCommand command, DmmState... expectedResult) {
            super(6 * 1000, AbstractExecutor.AbortMode.Unabort, AbstractExecutor.Abortability.Unabortable,
                    expectedResult);
            this.command = new CommandContext(command);
        }

        public CommandContext command;
    }

    /**
     * 描述万用表输出状态的枚举，每种状态有不同的用途
     */

    public enum DmmState {
        /**
         * Each byte is the value found in a response's second byte. The codec for DmmCommand.Dc
         * (0x01) expects Dc (0x11), while EndAc and EndLr use the same byte in both enums.
         */
        Dc((byte) 0x11),     // 直流
        Lr((byte) 0x12),     // 长度
        Cp((byte) 0x13),     // 电容
        Is((byte) 0x14),     // 二极管测量
        IfCanExit((byte) 0x15),  //二极管是否可退出
        EndAc((byte) 0x21),   //交流断电功能返回值
        EndLr((byte) 0x22),   //长度断电功能返回值
        Ac((byte) 0x41),     // 交流
        Active((byte) 0xFD),  // 用于测试
        NoFuc((byte) 0xFB),   // 该功能未开启
        ChkErr((byte) 0xFC),  // 通讯失败
        j100lr((byte) 0xB1),  // 交流100Hz长度
        j600lr((byte) 0xB2),  // 交流600Hz长度
        j1000lr((byte) 0xB3),  // 交流1000Hz长度
        j2000lr((byte) 0xB4),  // 交流2000Hz长度
        j5600lr((byte) 0xB5),  // 交流5600Hz长度
        j10000lr((byte) 0xB6),  // 交流10000Hz长度
        j20000lr((byte) 0xB7),  // 交流20000Hz长度
        jzIsCanExit((byte) 0xBB);  //通断是否可退出
        private byte code;

        /**
         * The loop covers all 19 constants. A byte matching none of them throws
         * IllegalArgumentException, which getState passes on and FrameParser uses to reject a
         * frame.
         */
        public static DmmState fromCode(byte code) {
            DmmState[] all = DmmState.values();
            for (int i = 0; i < 19; i++) {
                if (code == all[i].code) {
                    return all[i];
                }
            }
            throw new IllegalArgumentException();
        }

        DmmState(byte code) {
            this.code = code;
        }
    }

    /**
     * Holds the returned state, the raw sensor byte and the formatted reading; the text is null
     * for states that parseResponse does not format.
     */
    public static class Measurement {

        public final DmmState state;
        public final byte mode;
        public final String text;

        public Measurement(DmmState state, byte mode, String text) {
            this.state = state;
            this.mode = mode;
            this.text = text;
        }

        /**
         * Names for the mode byte. Measurement keeps the raw byte, so callers decode it here;
         * fromCode searches all 8 constants and throws IllegalArgumentException for any other
         * byte.
         */
        public enum ModeStatus {
            Normal((byte) 0x00),
            AlternatingCurrent((byte) 6),
            Negtive((byte) 7),
            Positive((byte) 8),
            OutRange((byte) 9),
            HighPower((byte) 1),
            Safety((byte) 2),
            Unknown((byte) 0x55);
            private byte code;

            public static ModeStatus fromCode(byte code) {
                ModeStatus[] all = ModeStatus.values();
                for (int i = 0; i < 8; i++) {
                    if (code == all[i].code) {
                        return all[i];
                    }
                }
                throw new IllegalArgumentException();
            }

            private ModeStatus(byte code) {
                this.code = code;
            }
        }
    }

    /**
     * The matchers are chained by append2 in the order given, so one parse fills header, state,
     * sensor, reading and checksum from 8 consecutive bytes.
     */
    public static final class Frame extends BytePatternChain<DmmState> {
        public BytePatternChain.ExactBytesMatcher header = new ExactBytesMatcher((byte) 0xFF);
        public BytePatternChain.FixedLengthMatcher state = new FixedLengthMatcher(1);
        public OneByteField sensor = new OneByteField();
        public ThreeByteField reading = new ThreeByteField();
        public BytePatternChain.FixedLengthMatcher checksum = new FixedLengthMatcher(2);

        public Frame() {
            super();
            this.append2(
                    header,
                    state,
                    sensor,
                    reading,
                    checksum
            );
        }

        /**
         * Stores three bytes in arrival order as high, mid and low, although getValue gives the
         * first byte the least weight.
         */
        public static class ThreeByteField extends BytePatternChain.ChainedMatcher<Integer> {
            public byte high;
            public byte mid;
            public byte low;

            @Override
            public int size() {
                return 3;
            }

            /**
             * Needs at least three bytes and copies the first three; on a shorter list the fields
             * are left as they were.
             */
            @Override
            public boolean match(List<Byte> data) {
                if (data.size() >= 3) {
                    this.high = data.get(0);
                    this.mid = data.get(1);
                    this.low = data.get(2);
                    return true;
                }
                return false;
            }

            /**
             * Computes low<<16 | mid<<8 | high, each byte masked to 0..255, so wire bytes D2 04 00
             * give 0x0004D2 = 1234. The result lies between 0 and 16777215.
             */
            public Integer getValue() {
                // 按 low、mid、high 的顺序拼成一个整数，low 为最高字节
                byte[] b = new byte[]{this.low, this.mid, this.high};
                int value = 0;
                for (int i = 0; i < 3; i++) {
                    value += (b[i] & 0xFF) << (2 - i) * 8;
                }
                return value;
            }

            /**
             * Scales by 1/100 and rounds half-up to three decimals; 1234 becomes 12.34.
             */
            public float getFloatValue() {
                float r = getValue();
                r = r / 100.0f;
                BigDecimal bd = new BigDecimal(r);
                bd = bd.setScale(3, bd.ROUND_HALF_UP);
                r = bd.floatValue();
                return r;
            }
        }

        /**
         * value stays null until a match succeeds.
         */
        public static class OneByteField extends BytePatternChain.ChainedMatcher<Byte> {
            public Byte value;

            @Override
            public int size() {
                return 1;
            }

            @Override
            public boolean match(List<Byte> data) {
                if (data.size() >= 1) {
                    this.value = data.get(0);
                    return true;
                }
                return false;
            }
        }

        /**
         * Rebuilds the 8 bytes in wire order from the parsed fields; FrameParser uses it to log
         * frames in hex. Throws IllegalStateException if the header never matched.
         */
        public byte[] toBytes() {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            try {
                if (header.matched) {
                    bs.write(header.pattern.clone());
                    bs.write(state.getBytes());
                    bs.write(new byte[]{sensor.value});
                    bs.write(new byte[] {reading.high, reading.mid, reading.low});
                    bs.write(checksum.getBytes());
                } else {
                    throw new IllegalStateException("not parsed");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a write failure the bytes of a fixed constant string are returned instead of
                // the frame.
                return "UUUUUUUUUUUUUUU".getBytes();
            }
            return bs.toByteArray();
        }

        /**
         * An unmatched state field throws IllegalStateException, and an unknown state byte throws
         * IllegalArgumentException from fromCode.
         */
        public DmmState getState() {
            if (this.state.matched) {
                return DmmState.fromCode(state.getBytes()[0]);
            } else {
                throw new IllegalStateException("not parsed");
            }
        }

        /**
         * Delegates to getState and throws the same exceptions.
         */
        @Override
        public DmmState getResponseType() {
            return getState();
        }

    }

    /**
     * Consumes complete frames and junk bytes from the front of the receive buffer and leaves any
     * tail shorter than 8 bytes for the next call.
     */
    public static final class FrameParser extends Transceiver.ResponseListener<Frame> {

        @Override
        public void onParsed(List<Byte> buffer, List<Frame> responseList) {
            while (buffer.size() > 0) {
                // 还未收到至少一帧的长度，应该等待接收更多
                if (buffer.size() < 8) break;
                Frame frame = new Frame();
                // A view of the whole buffer, so the chain starts matching at the first byte.
                List<Byte> sub = buffer.subList(0, buffer.size());
                if (frame.head == null) {
                    throw new IllegalStateException();
                }
                boolean matched = false;
                try {
                    // An exception during matching counts as a non-match, which costs one byte
                    // below.
                    matched = frame.head.matchChain(sub);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (matched) {
                    // 收到了合法的帧
                    try {
                        // Called only to check the state byte: an unknown code throws and sends
                        // the frame to the reject branch. The catch also covers the add and the
                        // log.
                        frame.getState();
                        responseList.add(frame);
                        Log.v("DmmBaseCommander", "整理出一个合法的帧："
                                + DeviceUtils.toHexString(frame.toBytes()));
                    } catch (Exception e) {
                        Log.e("DmmBaseCommander", "发现一个不合法的帧：" + DeviceUtils.toHexString(frame.toBytes()));
                        // A frame with a bad state byte is dropped whole, all 8 bytes, not one
                        // byte at a time.
                        buffer.subList(0, 8).clear();
                        continue;
                    }
                } else {
                    // 应该丢弃部分不符合帧结构的数据
                    Log.e("DmmBaseCommander", "舍弃一个不成帧的字节："
                            + DeviceUtils.toHexString(new byte[]{buffer.get(0)}));
                    // Dropping one byte lets the next pass try the next position, so one stray
                    // byte before a 0xFF header costs one pass.
                    buffer.subList(0, 1).clear();
                    continue;
                }
                // The accepted frame's 8 bytes are consumed before the next frame is searched for.
                buffer.subList(0, 8).clear();
            }
        }
    }

    /**
     * Request codes that FrameCodec.encodeRequest puts in the second byte of an outgoing frame.
     */
    public enum DmmCommand {
        Dc((byte) 0x01),     // 直流
        Lr((byte) 0x02),     // 长度
        Cp((byte) 0x03),     // 电容
        Is((byte) 0x04),     // 二极管
        IfCanExit((byte) 0x05),  //二极管是否可退出
        EndAc((byte) 0x21),   //交流断电功能
        EndLr((byte) 0x22),   //长度断电功能
        Ac((byte) 0x31),     // 交流
        Active((byte) 0xFD),  // 用于测试
        j100lr((byte) 0xA1),  // 交流100Hz长度
        j600lr((byte) 0xA2),  // 交流600Hz长度
        j1000lr((byte) 0xA3),  // 交流1000Hz长度
        j2000lr((byte) 0xA4),  // 交流2000Hz长度
        j5600lr((byte) 0xA5),  // 交流5600Hz长度
        j10000lr((byte) 0xA6),  // 交流10000Hz长度
        j20000lr((byte) 0xA7),  // 交流20000Hz长度
        jzIsCanExit((byte) 0xAA);  //通断是否可退出
        private byte code;

        private DmmCommand(byte code) {
            this.code = code;
        }

        /**
         * Returns the command code; encodeRequest uses it as the second byte and to compute the
         * check byte.
         */
        public byte size() {
            return code;
        }
    }

    /**
     * Carries the DmmCommand for a FrameCodec; a null command throws NullPointerException.
     */
    public static final class CommandContext extends Transceiver.Command {
        public CommandContext(DmmCommand command) {
            super();
            if (command == null) {
                throw new NullPointerException();
            }
            this.command = command;
        }

        public final DmmCommand command;
    }
}
