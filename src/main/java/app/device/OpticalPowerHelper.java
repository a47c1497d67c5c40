/*
 * Talks to an optical power meter module over a serial Transceiver: init powers the device, builds
 * a fresh Commander and starts its port, and uninit shuts the port down and powers the device off.
 * Between those two calls the business methods (enablePonMode, setWaveLength, updateReadingState,
 * stopReading) each send one fixed 12-byte request through a CommonCommand executor inside retry
 * and read the Response2 it gets back. startReading instead attaches an OpticalPowerReceiver to
 * the StartReadingCommand handler. ResponsePicker cuts incoming bytes into Response2 frames by
 * header, ack code and trailer. The helper is a lazily created singleton whose public methods are
 * synchronized on it, and the shared commander field is null whenever the helper is not
 * initialised.
 */
package app.device;

import android.os.SystemClock;

import app.common.log.AbstractExecutor;
import app.common.log.AbstractResponseHandler;
import app.common.log.DeviceUtils;
import com.ralvivan.senterspeedlib.tool.JsonUtil;
import app.common.log.LogUtils2;
import app.common.log.PolledExecutor;
import app.common.log.Transceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 和光功率仪通讯器
 */
public final class OpticalPowerHelper {
    /** 日志使用的Tag */
    private static final String TAG = "OpticalPowerHelper";
    
    /**
     * Lazily created by getInstance; it is public and non-final, so code elsewhere can still
     * replace it.
     */
    public static OpticalPowerHelper instance;
    
    /** 信号强度范围 */
    public SignalLevel range;
    /**
     * 通讯器
     * @see #init()
     * @see #uninit()
     */
    public Commander commander;
    /** 当前波长 */
    public PonWavelength waveLength;
    
    public PonWavelength pendingWaveLength;
    
    static {
        // 类加载时先初始化模块码枚举
        Commander.AckType.ModuleType.Pon1270.getCode();
    }
    
    /**
     * Implemented by callers of startReading; the helper does not call it directly but wraps it in
     * a PowerReadingCallback that is handed to the OpticalPowerReceiver.
     */
    public abstract static class PowerListener {
        public abstract void onNewPowerReceived(PowerLevel newPowerLevels);
    }

    /**
     * What startReading hands the receiver: this helper's wavelength state and the listener.
     */
    public static final class PowerReadingCallback extends Commander.ReadingCallback {
        /**
         * Gives whoever holds the callback access to this helper's public state, such as
         * waveLength and range, alongside the listener to notify.
         */
        public final OpticalPowerHelper outer;
        public final PowerListener powerListener;

        public PowerReadingCallback(OpticalPowerHelper outer, PowerListener powerListener) {
            this.outer = outer;
            this.powerListener = powerListener;
        }
    }
    
    /**
     * 波长相关的可用结果
     */
    public static final class WaveLengthResult {
        /** 信号强度范围，如果为空则异常 */
        public final SignalLevel range;
        /** 设置的波长 */
        public final PonWavelength waveLength;
        /** 设备返回的波长 */
        public final PonWavelength reportedWaveLength;
        
        public WaveLengthResult(final SignalLevel range, final PonWavelength waveLength,
                final PonWavelength reportedWaveLength) {
            super();
            this.range = range;
            this.waveLength = waveLength;
            this.reportedWaveLength = reportedWaveLength;
        }
    }
    
    /**
     * 重试的回调
     * @param <T> 返回结果的类型
     */
    public interface Callback2<T> {
        /**
         * 重试方法
         * @return 调用结果
         * @throws TimeoutException 命令超时
         * @throws IOException 输入输出异常
         */
        T call() throws TimeoutException, IOException;
    }
    
    /**
     * Calls the callback up to three times. Only IOException and TimeoutException cause another
     * attempt, and any other exception leaves at once. With size 3 the count runs 0, 1, 2: a
     * failure at count 0 or 1 is swallowed and retried, while a failure at count 2 is rethrown.
     * The caller therefore sees the last error, or the first successful result.
     */
    public static final <T> T retry(final Callback2<T> callback) throws IOException, TimeoutException {
        final int size = 3;
        int count = 0;
        while (true) {
            if (count < size) {
                try {
                    return callback.call();
                } catch (final IOException e) {
                    // size - 1 is 2, so only the third failure gets past this check and is
                    // rethrown.
                    if (count < size - 1) {
                        // 继续重试
                    } else {
                        throw e;
                    }
                } catch (final TimeoutException e) {
                    if (count < size - 1) {
                        // 继续重试
                    } else {
                        throw e;
                    }
                }
                count++;
            } else {
                return null;
            }
        }
    }
    
    // ///////////////////////////////////////////////////////////////////////////
    // 业务功能
    // ///////////////////////////////////////////////////////////////////////////

    public synchronized void init() throws IOException, TimeoutException {
        // The module is powered on and given 200 ms before any port is opened. getInstance is
        // called first so that the static driver is set up before powerOn.
        DeviceControl.getInstance();
        DeviceControl.driver.powerOn();
        SystemClock.sleep(200);
        
        // A previous commander's port is shut down before it is replaced, so two ports are never
        // left open after a second init.
        if (commander != null) {
            LogUtils2.logDebug(TAG, "init:myCommander!=null");
            synchronized (commander) {
                commander.commandPort.shutdown();
            }
        }
        // Building the Commander registers all executors and the response picker on its new port,
        // so the port only needs start() afterwards.
        commander = new Commander();
        
        // stopReading needs commander to be non-null, so it can only run after the assignment
        // above. It puts the device into a known non-reading state before the settings are
        // initialised.
        try {
            synchronized (commander) {
                commander.commandPort.start();
            }
            // 初始化后停止读取
            stopReading();
            
            // 初始化设置
            DeviceUtils.initSettings();
            
            LogUtils2.logDebug(TAG, "init:success");
        } catch (final IOException e) {
            // On either failure the device is powered off and commander is cleared by uninit
            // before the original exception is rethrown, so a failed init leaves isInited false.
            e.printStackTrace();
            LogUtils2.logDebug(TAG, "init:failed");
            uninit();
            throw e;
        } catch (final TimeoutException e) {
            e.printStackTrace();
            LogUtils2.logDebug(TAG, "init:failed");
            uninit();
            throw e;
        }
    }
    
    /**
     * Safe to call when already uninitialised: the port shutdown is skipped, but power-off and the
     * settings report still run.
     */
    public synchronized void uninit() {
        LogUtils2.logDebug(TAG, "uninit:in");
        if (commander != null) {
            LogUtils2.logDebug(TAG, "uninit:myCommander!=null");
            synchronized (commander) {
                commander.commandPort.shutdown();
            }
            // Clearing commander makes isInited return false and makes stopReading and
            // updateReadingState refuse to run until the next init.
            commander = null;
        }
        DeviceControl.getInstance();
        DeviceControl.driver.powerOff();
        LogUtils2.logDebug(TAG, "uninit:uninit");
        
        // The current DeviceUtils.settings are serialised to JSON and reported. Any exception from
        // this step is only logged, so uninit itself never throws from reporting.
        try {
            GatherReporter reporter = GatherReporter.getInstance();
            reporter.reportPonValue(JsonUtil.objToString(DeviceUtils.settings));
        } catch (final Exception e) {
            LogUtils2.logErrorWithThrowable(TAG, "uninit", e);
        }
    }
    
    /**
     * 根据不同的设备型号，进入光功率的PON模式
     */
    public synchronized boolean enablePonMode() throws IOException, TimeoutException {
        // ST307, ST306B and ST317 return true without sending anything. Every other model sends
        // SelectFunction with the Pon target code, padded with 0xaa.
        final DeviceControl.Model model = DeviceControl.getInstance().model;
        if (model == DeviceControl.Model.ST307 || model == DeviceControl.Model.ST306B
                || model == DeviceControl.Model.ST317) {
            return true;
        } else {
            LogUtils2.logDebug(TAG, "setPonMode");
            if (commander != null) {
                // The returned Boolean is unboxed from retry's result.
                return retry(new Callback2<Boolean>() {
                    @Override
                    public Boolean call() throws TimeoutException, IOException {
                        Commander.CommandType type = Commander.CommandType.SelectFunction;
                        final Commander.Response2 response = (Commander.Response2) ((Commander.CommonCommand) commander.commandPort
                                .getExecutor(type)).execute(
                                new byte[] {
                                    Commander.CommandType.TargetType.Pon.getCode()
                                });
                        if (response != null) {
                            // data holds the response bytes between the ack code and the trailer;
                            // for a 5-byte SelectFunctionAck frame that is two bytes, and the
                            // first is the mode code.
                            final byte responseCode = response.getData()[0];
                            final byte statusCode = response.getData()[1];
                            final Commander.AckType.ModeCode code;
                            try {
                                // An unknown mode code becomes an IllegalStateException. retry
                                // does not catch that type, so it ends the call without another
                                // attempt.
                                code = Commander.AckType.ModeCode.fromCode(responseCode);
                            } catch (final IllegalArgumentException e) {
                                throw new IllegalStateException();
                            }
                            // Any known mode other than Pon, for example CableTester or Retry, is
                            // also an IllegalStateException that is not retried. A missing
                            // response, by contrast, is a TimeoutException and is retried.
                            if (code == Commander.AckType.ModeCode.Pon) {
                                LogUtils2.logDebug("SDK", "打开光功成功");
                                return true;
                            } else {
                                throw new IllegalStateException("光功设置失败:" + "状态id-->"
                                        + DeviceUtils.toHexString(new byte[] {
                                            code.getCode()
                                        }));
                            }
                        } else {
                            throw new TimeoutException("命令没有返回");
                        }
                    }
                });
            } else {
                throw new IllegalStateException();
            }
        }
    }
    
    /**
     * 开始读取光功率
     * @throws IOException 通讯时IO错误
     * @throws TimeoutException 通讯超时，命令无响应
     */
    public synchronized void startReading(final PowerListener listener) throws IOException, TimeoutException {
        LogUtils2.logDebug("OpticalPowerHelper", "test-->startReading:");
        // Both a null listener and an uninitialised helper are reported as
        // IllegalArgumentException.
        if (listener == null || commander == null) {
            throw new IllegalArgumentException();
        }
        
        // The listener is wrapped together with this helper so that the receiver gets both the
        // callback target and the wavelength state.
        final Commander.ReadingCallback commandListener = new PowerReadingCallback(this, listener);
        final Commander.StartReadingCommand command = (Commander.StartReadingCommand) commander.commandPort
                .getExecutor(Commander.CommandType.StartReading);
        // Assigning the handler's public myResponseListener replaces any receiver set by an
        // earlier call, so only the most recent listener is kept before register is called.
        command.myResponseListener = new OpticalPowerReceiver(commander, commandListener);
        command.register();
    }
    
    /**
     * 获取实例
     */
    public static synchronized OpticalPowerHelper getInstance() {
        // Creation is guarded by the static synchronized method, so concurrent first calls still
        // get one instance.
        if (instance == null) {
            instance = new OpticalPowerHelper();
        }
        return instance;
    }
    
    /**
     * 设置波长
     * @param target 目标波长
     * @return 设置成功，返回true；否则返回false；
     * @throws IOException 通讯时IO错误
     * @throws TimeoutException 通讯超时，命令无响应
     */
    public synchronized boolean setWaveLength(final PonWavelength target)
            throws TimeoutException, IOException {
        // commander is not checked for null here, so calling this before init fails with a
        // NullPointerException inside the callback. That exception is not retried.
        return retry(new Callback2<Boolean>() {
            @Override
            public Boolean call() throws TimeoutException, IOException {
                // waveLength is overwritten with the target on every attempt, before the device
                // answers, even if the device later rejects it.
                waveLength = PonWavelength.fromNanometers(target.getNanometers());
                final Commander.Response2 response = (Commander.Response2) ((Commander.CommonCommand) commander.commandPort
                        .getExecutor(Commander.CommandType.SetWaveLength)).execute(
                        new byte[] {
                            (byte) target.getCode()
                        });
                if (response != null) {
                    final WaveLengthResult result;
                    // Only the two wavelength acks are expected here; any other ack type is turned
                    // into a TimeoutException, so it is retried.
                    switch (response.ackType) {
                        case SetWaveLengthAck: {
                            final byte[] data = response.getData();
                            final SignalLevel range;
                            // Bit 7 of the first data byte selects the range. Because the byte is
                            // sign-extended before masking, a negative byte such as 0x90 still
                            // gives 0x80 and picks Min70, while 0x10 picks Min50.
                            if ((data[0] & 0x80) == 0x80) {
                                range = SignalLevel.Min70;
                            } else {
                                range = SignalLevel.Min50;
                            }
                            // Bits 3 to 6 are the index into PonWavelength.values(). For 0x90,
                            // (0x90 & 0x78) is 0x10, and shifting right by 3 gives index 2, the
                            // third constant. The index can range from 0 to 15.
                            final PonWavelength reportedWaveLength = PonWavelength.values()[(data[0] & 0x78) >> 3];
                            result = new WaveLengthResult(range, target, reportedWaveLength);
                            break;
                        }
                        // A Nak carries no range and no reported wavelength, so the call returns
                        // false without another attempt.
                        case SetWaveLengthNak:
                            result = new WaveLengthResult(null, target, null);
                            break;
                        default:
                            throw new TimeoutException("命令返回错误");
                    }
                    
                    // The helper's range is only filled in while it is still null. Later calls
                    // never overwrite it, and a Nak leaves it null.
                    if (OpticalPowerHelper.this.range == null) {
                        OpticalPowerHelper.this.range = result.range;
                    }
                    // The result is true only when the device accepted the command and reported
                    // the same enum constant that was requested, compared by identity.
                    return (result.range != null && result.waveLength == result.reportedWaveLength);
                } else {
                    throw new TimeoutException("命令没有返回");
                }
            }
            
        });
    }
    
    /**
     * 发送设置读取状态命令
     * @throws IOException 通讯时IO错误
     * @throws TimeoutException 通讯超时，命令无响应
     */
    public synchronized void updateReadingState() throws IOException, TimeoutException {
        // Without a commander this throws IllegalArgumentException, unlike stopReading, which
        // throws IllegalStateException.
        if (commander != null) {
            retry(new Callback2<Void>() {
                @Override
                public Void call() throws TimeoutException, IOException {
                    // A null payload makes encodeRequest fill all nine payload bytes with this
                    // command's fill byte, 0x00.
                    final Commander.Response2 response = (Commander.Response2) ((Commander.CommonCommand) commander.commandPort
                            .getExecutor(Commander.CommandType.SetReadingState)).execute((byte[]) null);
                    final DeviceControl.Model model = DeviceControl.getInstance().model;
                    // For ST317, ST307 and ST306B a missing response is accepted as success. Other
                    // models need a response, or they get a TimeoutException and are retried.
                    if (model == DeviceControl.Model.ST317 || model == DeviceControl.Model.ST307
                            || model == DeviceControl.Model.ST306B || response != null) {
                        return null;
                    } else {
                        throw new TimeoutException();
                    }
                }
            });
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * 停止读取光功率
     * @throws IOException 通讯时IO错误
     * @throws TimeoutException 通讯超时，命令无响应
     * @throws IllegalStateException 未初始化时抛出
     */
    public synchronized void stopReading() throws TimeoutException, IOException, IllegalStateException {
        LogUtils2.logDebug(TAG, "stopReading");
        // Callers rely on this IllegalStateException when the helper is not initialised.
        if (commander != null) {
            retry(new Callback2<Void>() {
                @Override
                public Void call() throws TimeoutException, IOException {
                    // The request is sent with an empty payload, so all nine bytes are the 0x00
                    // fill. Any StopReadingAck counts as success, whatever its data.
                    final Commander.Response2 response = (Commander.Response2) ((Commander.CommonCommand) commander.commandPort
                            .getExecutor(Commander.CommandType.StopReading)).execute((byte[]) null);
                    if (response != null) {
                        return null;
                    } else {
                        throw new TimeoutException("命令没有返回");
                    }
                }
                
            });
        } else {
            throw new IllegalStateException();
        }
    }
    
    /**
     * True exactly between a successful init and the next uninit, since a failed init clears
     * commander again.
     */
    public synchronized boolean isInited() {
        LogUtils2.logDebug(TAG, "isInited:" + (commander != null));
        return commander != null;
    }
    
    /**
     * 定义指令发送和返回数据的接口
     */
    public static class Commander {
        /** 日志使用的Tag */
        private static final String TAG = "OpticalPowerHelper.CommonCommander";
        
        /** 响应结果解析器 */
        public final ResponsePicker responsePicker = new ResponsePicker();
        /** 命令收发端口 */
        public final Transceiver<CommandType, AckType, Response2> commandPort =
                Transceiver.create(DeviceControl.getInstance().getSerialNumber(), 115200);
        
        
        /**
         * A frame must begin with 0x55, end with 0x0d and carry a known ack code in its second
         * byte, otherwise IllegalArgumentException is thrown. ResponsePicker relies on this to
         * discard bad frames.
         */
        public static final class Response2 extends Transceiver.Response2<AckType> {
            /** 命令的返回标志 */
            public final AckType ackType;
            /** 命令返回的数据 */
            public final byte[] data;
            
            /** 构造函数，输入的frame必须合法，否则抛出异常 */
            public Response2(final byte[] frame) {
                super();
                if (frame[0] == 0x55 && frame[frame.length - 1] == 0x0d) {
                    ackType = AckType.fromCode(frame[1]);
                    if (ackType != null) {
                        // Drops the header, the ack byte and the trailer, keeping only the bytes
                        // from index 2 up to the trailer.
                        this.data = DeviceUtils.copyRange(frame, 2, frame.length - 1);
                    } else {
                        throw new IllegalArgumentException();
                    }
                } else {
                    throw new IllegalArgumentException();
                }
            }
            
            /** 获取结果，返回数据的拷贝 */
            public byte[] getData() {
                // Each call returns a fresh clone, so callers can change it without affecting the
                // stored frame.
                return data.clone();
            }
            
            @Override
            public AckType getResponseType() {
                return ackType;
            }
        }
        
        /** 处理结果 */
        public static final class ResponsePicker extends Transceiver.ResponseListener<Response2> {
            
            @Override
            public void onParsed(final List<Byte> buffer, final List<Response2> frames) {
                if (LogUtils2.enabled) {
                    LogUtils2.logInfo(TAG + ".ResponsePicker", "当前缓冲区字节：" + DeviceUtils.toHexString(buffer));
                }
                while (true) {
                    if (buffer.size() > 0) {
                        // Any byte other than 0x55 at the front cannot start a frame and is
                        // dropped.
                        if (buffer.get(0).byteValue() != 0x55) {
                            if (LogUtils2.enabled) {
                                LogUtils2.logError(TAG + ".ResponsePicker", "舍弃一个不成帧的字节："
                                        + DeviceUtils.toHexString(new byte[] {
                                            buffer.get(0).byteValue()
                                        }));
                            }
                            LogUtils2.logError("test", "fromBuffer.remove0(0)");
                            buffer.remove(0);
                        } else {
                            // Five bytes is the shortest frame, so nothing is decided until that
                            // many have arrived.
                            if (buffer.size() < 5) {
                                return;
                            }
                            // SetWaveLengthNak also uses 0x55, so a header followed by a second
                            // 0x55 is read as a Nak frame.
                            final AckType type = AckType.fromCode(buffer.get(1).byteValue());
                            if (type != null) {
                                LogUtils2.logInfo("test", "type.name()-->" + type.name());

                                // 根据返回类型确定帧长度
                                final int len;
                                // Frame length depends only on the ack code, since the frame
                                // carries no length field.
                                switch (type) {
                                    case SelectFunctionAck:
                                    case SetWaveLengthAck:
                                    case SetWaveLengthNak:
                                    case SetReadingStateAck:
                                    case StopReadingAck:
                                        len = 5;
                                        break;
                                    // StartReadingAck frames are 8 bytes on ST306B, ST307 and
                                    // ST317 and 9 bytes on other models, so a wrong model setting
                                    // would misalign every reading frame.
                                    case StartReadingAck: {
                                        final DeviceControl.Model model = DeviceControl.getInstance().model;
                                        if (model == DeviceControl.Model.ST306B || model == DeviceControl.Model.ST307
                                                || model == DeviceControl.Model.ST317) {
                                            len = 8;
                                        } else {
                                            len = 9;
                                        }
                                        break;
                                    }
                                    default:
                                        len = -1;
                                }

                                // CalibrationAck has a code but no length here, so its header byte
                                // is dropped like any unknown code.
                                if (len <= 0) {
                                    LogUtils2.logError("test", "这个帧头是错误的，移除。");
                                    buffer.remove(0);
                                } else if (buffer.size() >= len) {
                                    // If the byte where the trailer should be is not 0x0d, only
                                    // the header is dropped and the scan restarts at the next
                                    // byte, which resynchronises after a false 0x55.
                                    if (buffer.get(len - 1).byteValue() == 0x0d) {// 判断帧尾，否则循环继续遍历
                                        final byte[] frame;
                                        {
                                            LogUtils2.logInfo("test", "frameLength-->" + len + ", fromBuffer.size()-->"
                                                    + buffer.size());

                                            // The frame is copied out before the same range is
                                            // cleared from the buffer, so the bytes are consumed
                                            // exactly once.
                                            frame = DeviceUtils.subBytes(buffer, 0, len);
                                            if (LogUtils2.enabled) {
                                                LogUtils2.logInfo(TAG + ".ResponsePicker", "当前数据帧frame[" + len + "]-->"
                                                        + DeviceUtils.toHexString(
                                                                frame));
                                            }
                                            buffer.subList(0, len).clear();
                                        }

                                        // A frame that fails the Response2 checks is logged and
                                        // discarded; its bytes are already gone from the buffer,
                                        // so parsing continues with the next frame.
                                        try {
                                            final Response2 response = new Response2(frame);
                                            frames.add(response);
                                            if (LogUtils2.enabled) {
                                                LogUtils2.logInfo(TAG + ".ResponsePicker", "成帧：" + DeviceUtils.toHexString(frame));
                                            }
                                        } catch (final RuntimeException e) {
                                            e.printStackTrace();
                                            if (LogUtils2.enabled) {
                                                LogUtils2.logError(TAG + ".ResponsePicker", "舍弃一个异常的帧："
                                                        + DeviceUtils.toHexString(frame));
                                            }
                                        }
                                    } else {
                                        LogUtils2.logError("test", "没有找到正确的结尾");

                                        // Dropping only the first byte keeps any real header that
                                        // may sit inside the rejected span.
                                        buffer.remove(0);
                                    }
                                } else {
                                    LogUtils2.logInfo("test", "帧还没有接收完全[" + len + "]-->" + buffer.size());
                                    return;
                                }
                            } else {
                                LogUtils2.logError("test", "这个帧头是错误的，移除。");
                                buffer.remove(0);
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
            
        }
        
        /** 标识命令功能 */
        public enum AckType {
            /** 普通响应 */
            SelectFunctionAck((byte) 0xdd),
            /** 设置波长 */
            SetWaveLengthAck((byte) 0xaa), SetWaveLengthNak((byte) 0x55),
            SetReadingStateAck((byte) 0xba),
            /** 开始读取 */
            StartReadingAck((byte) 0xbb),
            /** 停止读取 */
            StopReadingAck((byte) 0xbc),
            /** 校准 */
            CalibrationAck((byte) 0xfa);
            
            /** 命令类型码 */
            private final byte code;
            
            /** 构造函数 */
            private AckType(final int code) {
                this.code = (byte) code;
            }
            
            /** 按编码找到对应的命令标签，找不到时返回空 */
            public static final AckType fromCode(final byte code) {
                // A linear scan over the constants; an unknown code returns null rather than
                // throwing, and the parser and Response2 both check for that.
                for (final AckType it : AckType.values()) {
                    if (it.code == code) {
                        return it;
                    }
                }
                return null;
            }
            
            /** 第一个字节，模式码 */
            public enum ModeCode {
                Pon((byte) 0xde),
                CableTester((byte) 0xdc),
                Retry((byte) 0xee);

                private final byte code;

                private ModeCode(final int code) {
                    this.code = (byte) code;
                }

                /**
                 * Unlike AckType.fromCode, an unknown code throws here, which enablePonMode turns
                 * into IllegalStateException.
                 */
                public static final ModeCode fromCode(final byte code) {
                    for (final ModeCode it : ModeCode.values()) {
                        if (it.code == code) {
                            return it;
                        }
                    }
                    throw new IllegalArgumentException();
                }

                public byte getCode() {
                    return code;
                }
            }
            
            /** 模块码 */
            public enum ModuleType {
                /**
                 * Only Pon1270 is referenced in this class, through the helper's static
                 * initialiser.
                 */
                Pon850((byte) 0xaa),
                Pon1270((byte) 0xbb),
                Pon1270QuanBo((byte) 0xc0);

                private final byte code;

                private ModuleType(final int code) {
                    this.code = (byte) code;
                }

                public byte getCode() {
                    return code;
                }
            }
        }
        
        /** 标识命令功能 */
        public enum CommandType {
            /** 选择模块功能 */
            SelectFunction((byte) 0xdd),
            /** 设置波长 */
            SetWaveLength((byte) 0xaa),
            /** 设置读取状态 */
            SetReadingState((byte) 0xba),
            /** 开始读取 */
            StartReading((byte) 0xff),
            /** 停止读取 */
            StopReading((byte) 0xbc),
            /** 启动校准 */
            PrepareCalibration((byte) 0xfa),
            /** 校准 */
            Calibration((byte) 0x20);
            
            /** 命令类型码 */
            private final byte code;
            
            /** 构造函数 */
            private CommandType(final int code) {
                this.code = (byte) code;
            }
            
            /** 获取命令的标签 */
            public byte getCode() {
                return code;
            }
            
            /** 选择模块功能：发送目标类型 */
            public enum TargetType {
                /**
                 * Pon is the only target that enablePonMode sends, as the single payload byte of
                 * SelectFunction.
                 */
                Pon((byte) 0xde),
                CableTester((byte) 0xdc);

                private final byte code;

                private TargetType(final int code) {
                    this.code = (byte) code;
                }

                public byte getCode() {
                    return code;
                }
            }
        }
        
        /** 构造用的命令 */
        public static final class CommandFrame extends Transceiver.Command {
            /** 参数，长度为9 */
            public final byte[] payload = new byte[9];
            /** 命令类型 */
            public final byte type;
            /** 参数不足时的填充字节 */
            public final byte fill;
            
            /** 构造函数 */
            public CommandFrame(final CommandType type, final byte fill) {
                // Holds a 9-byte payload array that is reused on every request of the owning
                // command and overwritten in full each time.
                super();
                this.type = type.getCode();
                this.fill = fill;
            }
        }
        
        /**
         * 命令实例：提供基本命令功能
         * 1、SelectFunction
         * 2、SetWaveLength
         * 3、SetReadingState
         * 4、StopReading
         */
        public static final class CommonCommand extends PolledExecutor {
            /** 命令发送帧 */
            public CommandFrame frame;

            @Override
            public byte[] encodeRequest(Object args) {
                // Builds the request as 0xaa, the type code, the nine payload bytes and 0xbb, 12
                // bytes in all. For SetWaveLength with one code byte c this gives aa aa c, then
                // eight 0xaa fill bytes, then bb.
                final CommandFrame frame = this.frame;
                final byte[] payload = (byte[]) args;
                // A null argument is treated as an empty payload, so every payload byte becomes
                // the fill byte. An argument longer than nine bytes is rejected.
                byte[] fill = payload == null ? new byte[0] : payload;
                if (fill.length > frame.payload.length) 
                    throw new IllegalArgumentException();
                else
                    for (int i = 0; i < fill.length; i++)
                        frame.payload[i] = fill[i];
                // Padding the rest on every call stops bytes from a longer earlier payload from
                // leaking into the next request.
                for (int i = fill.length; i < frame.payload.length; i++)
                    frame.payload[i] = frame.fill;
                byte[] payload_generate;
                {
                    final CommandFrame frame0 = frame;
                    // ByteArrayOutputStream only declares IOException through
                    // OutputStream.write(byte[]), so the catch blocks below are only there to
                    // satisfy the compiler.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] bt_head = new byte[] {
                        (byte) 0xaa
                    };
                    try {
                        baos.write(bt_head);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    byte[] bt_type = new byte[] {
                        frame0.type
                    };
                    try {
                        baos.write(bt_type);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    byte[] bt_payload = frame0.payload;
                    try {
                        baos.write(bt_payload);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    byte[] bt_end = new byte[] {
                        (byte) 0xbb
                    };
                    try {
                        baos.write(bt_end);
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    payload_generate = baos.toByteArray();
                }
                return payload_generate;
            }
            
            /**
             * 可响应指定标识数组定义
             * @param response 当前命令需要相应的返回标识
             */
            public CommonCommand(final CommandType type, final byte fill, final AckType... response) {
                // The listed ack types are the responses this executor accepts, and the other
                // arguments are passed straight to PolledExecutor.
                super(150L, AbstractExecutor.AbortMode.Unabort, AbstractExecutor.Abortability.Unabortable, response);
                frame = new CommandFrame(type, fill);
            }

            @Override
            public Object parseResponse(Transceiver.Response2 data) {
                // Any response that is not a Response2 raises ClassCastException here; the callers
                // cast the result back to Response2.
                return (Response2) data;
            }
            
            @Override
            public void reset() {
                // After the base reset, responses kept from an earlier execute are also cleared.
                super.reset();
                responses.clear();
            }
        }
        
        /**
         * 开始读取时交给接收器的回调
         */
        public abstract static class ReadingCallback {
        }
        
        /**
         * 特定命令包装实例：开始读取数据
         */
        public static final class StartReadingCommand extends AbstractResponseHandler<AckType, Response2, Transceiver.Holder, Transceiver.Holder> {
            
            /**
             * 构造函数（允许通过可用标识列表创建）
             */
            public StartReadingCommand(final AckType... availableResponses) {
                // Only StartReadingAck is passed in by Commander; the handler has no request
                // encoding of its own here.
                super(availableResponses);
            }
        }
        
        /**
         * 构造函数
         */
        public Commander() {
            super();
            
            // Executors are keyed by CommandType. SelectFunction and SetWaveLength pad with 0xaa,
            // while SetReadingState and StopReading pad with 0x00. This works because commandPort
            // is created by its field initialiser before this constructor body runs.
            commandPort.addExecutor(CommandType.SelectFunction,
                    new CommonCommand(CommandType.SelectFunction, (byte) 0xaa, AckType.SelectFunctionAck));
            commandPort.addExecutor(
                    CommandType.SetWaveLength,
                    new CommonCommand(CommandType.SetWaveLength, (byte) 0xaa, AckType.SetWaveLengthAck,
                            AckType.SetWaveLengthNak));
            commandPort.addExecutor(CommandType.SetReadingState,
                    new CommonCommand(CommandType.SetReadingState, (byte) 0x00, AckType.SetReadingStateAck));
            // PrepareCalibration and Calibration get no executor in this constructor.
            commandPort.addExecutor(CommandType.StartReading, new StartReadingCommand(AckType.StartReadingAck));
            commandPort.addExecutor(CommandType.StopReading,
                    new CommonCommand(CommandType.StopReading, (byte) 0x00, AckType.StopReadingAck));
            // Installs ResponsePicker as the port's listener; its onParsed cuts the receive buffer
            // into Response2 frames for the executors and handler above.
            commandPort.setResponseListener(responsePicker);
        }
    }
    
}
