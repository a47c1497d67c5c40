/*
 * Runs an optical power test over BluetoothChannel and reports progress to a UI callback. execute
 * must run first: it routes incoming frames through ForwardingListener to a PonEventDecoder that
 * calls OpticalEventHandler. startPowerTest then sends the start command. Event 7 triggers the
 * first value request, and each value event 8 forwards the reading and requests the next one,
 * which forms a polling loop. The timeOutCounter field switches that loop into sending a
 * calibration command, and event 11 switches it back.
 */
package app.device;

import com.ralvivan.support.openapi.PonTestOpenApi;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;

/**
 * 光功率测试
 */

public class OpticalPowerTest implements MessageBase {

    /**
     * Static, so every instance and the static requestOpticalValue share it; the latest
     * startPowerTest call replaces it.
     */
    public static PonTestOpenApi.OpticalPowerResultCallback resultCallback;

    public boolean startPowerTest(PonTestOpenApi.OpticalParamWaveLength waveLength, PonTestOpenApi.OpticalPowerResultCallback uiResultCallback) {
        // Both arguments are required, because the callback is used both by the event handler and
        // on the timeout paths.
        if(waveLength==null||uiResultCallback==null)
            throw new IllegalArgumentException();

        OpticalPowerTest.resultCallback = uiResultCallback;
        cancelled = false;
        // A wavelength not matched below keeps 0x00, the same code as 850 nm.
        int waveLengthValue = 0x00;
        if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_850) {
            waveLengthValue = 0x00;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1300) {
            waveLengthValue = 0x01;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1310) {
            waveLengthValue = 0x02;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1490) {
            waveLengthValue = 0x03;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1550) {
            waveLengthValue = 0x04;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1577) {
            waveLengthValue = 0x05;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1270) {
            waveLengthValue = 0x07;
        } else if (waveLength == PonTestOpenApi.OpticalParamWaveLength.waveLength_1625) {
            waveLengthValue = 0x06;
        }
        // The payload is the byte 1 followed by the wavelength code; 1310 nm, for example, gives
        // {1, 2}.
        byte[] cmd = ProtocolCommand.StartPonTest.encode(new byte[]{01, (byte) waveLengthValue});
        String logText = "发出光功指令-->" + CommandRunner.toHexString(cmd);
        boolean debug = AppConfig.debugEnabled;
        try {
            // Waits up to 3000 ms. On timeout the UI gets state 225 and the channel lock is
            // released. An IOException is only printed, and the method returns true in every case.
            BluetoothChannel.write(cmd, 3000L);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.onRevState(225, "光功超时未返回");
            BluetoothChannel.releaseLocked();
        }
        return true;
    }


    @Override
    public void execute() {
        // The listener reads delegate on each notification, so it uses the decoder assigned on the
        // next line.
        BluetoothChannel.frameHandler =new ForwardingListener();
        delegate = new PonEventDecoder(new OpticalEventHandler());
    }

    public class ForwardingListener implements NotifyListener {
        @Override
        public void onNotify(int dataType, int p1, int p2, Object objData) {
            delegate.onData(dataType,p1,p2,objData);
        }
    }

    public ResponseHandler delegate=null;
    /**
     * Only cleared in the shown code; while it is true, event 8 neither polls nor sends a
     * calibration command.
     */
    public boolean cancelled= false;
    /**
     * Mode switch for event 8. Empty means keep polling. Text containing "C" means a calibration
     * command of the form "C <channel> <value>" is waiting to be sent. "ceiling" means the command
     * was sent and event 11 is awaited.
     */
    public String timeOutCounter="";

    public class OpticalEventHandler extends EventHandler {

        @Override
        public void handleEvent(int what, int param1, int param2, Object obj) {
            // The cast keeps only the low byte, so an event value of 225 lands in case -31.
            switch ((byte) what) {
                case 7: {
                    resultCallback.onRevState(75, "光功测试开始,或切换波长");
                    requestOpticalValue(OpticalPowerTest.this);
                    // The value request goes out before this check, so an unsupported wavelength
                    // still triggers one poll.
                    if (param1 == 0) {
                        resultCallback.onRevState(226, "此光功模块不支持该波长");
                    }
                    break;
                }
                case 8: {
                    try {
                        // Spaces value requests at least 200 ms apart and blocks the calling
                        // thread for that time.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!cancelled) {
                        if (timeOutCounter.equals("")) {
                            requestOpticalValue(OpticalPowerTest.this);
                            resultCallback.onRevOpticalPowerValue((PonTestOpenApi.PonValueBean) obj);
                            resultCallback.onRevState(75, "光功测试中...");
                        } else if (timeOutCounter.contains("C")) {
                            // 校准指令格式："C <通道> <校准值>"
                            String[] parts = timeOutCounter.split(" ");
                            // For "C 2 -3.5" the channel is 2 and the value is -3.5, which gives
                            // sign 0x01. The absolute value formats as "03.50". A value of exactly
                            // 0 also gets sign 0x01, since only values above zero get 0x00.
                            String valueText = parts[2];
                            byte channel = (byte) Integer.parseInt(parts[1]);
                            float value = Float.parseFloat(valueText);
                            int sign = value > 0 ? 0x00 : 0x01;
                            DecimalFormat format = new DecimalFormat();
                            float absValue = Math.abs(value);
                            format.applyPattern("00.00");
                            // Only the first five entries of digits are sent, which matches the
                            // five characters the "00.00" pattern gives for values under 100.
                            byte[] digits = CommandRunner.toBytes(format.format(absValue));
                            byte[] b = ProtocolCommand.PonCeilOrder.encode(
                                    new byte[]{
                                            0x07,
                                            channel,
                                            (byte) sign,
                                            digits[0],
                                            digits[1],
                                            digits[2],
                                            digits[3],
                                            digits[4],
                                    }
                                    );
                            try {
                                BluetoothChannel.write(b, 3000L);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (TimeoutException e) {
                                e.printStackTrace();
                                resultCallback.onRevState(225, "光功校准超时未返回");
                                BluetoothChannel.releaseLocked();
                                // After a timeout the pending calibration is dropped and polling
                                // resumes.
                                resetOpticalPowerState();
                                requestOpticalValue(OpticalPowerTest.this);
                                break;
                            }
                            boolean debug = AppConfig.debugEnabled;
                            // This value is not empty and does not contain "C", because the check
                            // is case-sensitive. Later event 8 calls therefore neither poll nor
                            // resend until case 11 clears it.
                            timeOutCounter = "ceiling";
                        }
                    }
                    break;
                }
                case -31:
                    resultCallback.onRevState(225, "光功超时未返回");
                    BluetoothChannel.releaseLocked();
                    break;
                case 11: {
                    // A param1 of 1 means success (state 77); any other value reports failure
                    // (state 78).
                    resultCallback.onRevState(param1 == 1 ? 77 : 78, param1 == 1 ? "光功校准成功" : "光功校准失败");
                    // Clearing the mode and requesting a value restarts the polling loop that
                    // stopped during calibration.
                    resetOpticalPowerState();
                    requestOpticalValue(OpticalPowerTest.this);
                    break;
                }
                case 9:
                    // On the stop reply the channel lock is released before the UI hears state 76.
                    // No further value is requested, so polling ends here.
                    BluetoothChannel.releaseLocked();
                    resultCallback.onRevState(76, "光功测试停止");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The argument is not read; results go through the static callback. BluetoothChannel.write
     * starts the receive thread before the request frame is written.
     */
    public static void requestOpticalValue(OpticalPowerTest targetOptical) {
        byte[] pon = ProtocolCommand.RevPonValueOrder.toBytes();
        try {
            // Waits up to 1500 ms, half the wait used for the start command; a timeout reports
            // state 225 and releases the channel lock.
            BluetoothChannel.write(pon, 1500L);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            resultCallback.onRevState(225, "光功超时未返回");
            BluetoothChannel.releaseLocked();
        }
        boolean debug = AppConfig.debugEnabled;
    }

    private void resetOpticalPowerState() {
        // Returns event 8 to polling mode.
        timeOutCounter = "";
    }

}
