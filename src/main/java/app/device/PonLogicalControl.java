package app.device;

import com.ralvivan.senterspeedlib.tool.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The PON power meter behind NewPonOpenApi. Once powered, the meter streams one frame per reading
 * on its serial line: 55 CC RANGE WAVE AD_HI AD_LO 0D, the range level (1 to 4) and wavelength
 * code (0 to 4) that PonConfig reads, and the detector's AD value. ReaderThread queues the bytes
 * of the line in dataQueue; SerialReadThread hands them to analysePonFrame while ready. The
 * calibration is shared by every presenter and kept in a file on the sdcard.
 */
public class PonLogicalControl {
    public enum CalibRange {
        Range0, Range1, Range2, Range3
    }

    private static final String CALIBRATION_FILE = AppConfig.sdcardPath + "/PonCalibration.json";

    public static CalibraParam calibration = loadCalibration();
    /** The last converted value of 1310, 1490, 1270, 1550 and 1577, which the next one is smoothed against. */
    public static float spareValue1, spareValue2, spareValue3, spareValue4, spareValue5;

    public final BlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>(256);
    public volatile boolean ready;
    public volatile OnuTask frameListener;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    private static CalibraParam loadCalibration() {
        CalibraParam saved = JsonUtil.stringToObj(CommandRunner.readFile(CALIBRATION_FILE), CalibraParam.class);
        return saved != null ? saved : new CalibraParam();
    }

    public boolean saveCalibration() {
        return CommandRunner.writeFile(JsonUtil.objToString(calibration), CALIBRATION_FILE);
    }

    /**
     * Hands each whole frame in the bytes read so far to the listener; a frame cut between two
     * reads waits for the rest, and bytes that start no frame are skipped.
     */
    public void analysePonFrame(OnuTask listener, byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int i = 0;
        while (buf.length - i >= 7) {
            if (buf[i] == 0x55 && buf[i + 1] == (byte) 0xcc && buf[i + 6] == 0x0d) {
                listener.execute(new PonConfig(buf[i + 2], buf[i + 3], (buf[i + 4] & 0xff) << 8 | buf[i + 5] & 0xff));
                i += 7;
            } else {
                i++;
            }
        }
        pending.reset();
        pending.write(buf, i, buf.length - i);
    }

    /**
     * Mode 0, dark current zeroing: the frame, taken with no light, gives the offset of its
     * wavelength (1310 and 1490 at any range; the others have one only in Range2, the range the
     * meter is in without light, and fail in another). Mode 1, calibration: the gain of the
     * frame's wavelength is scaled so that its last converted value reads referencePower dBm.
     */
    public boolean applyCalibration(int mode, float referencePower, PonConfig c) {
        if (mode == 0) {
            switch (c.wavelength) {
                case Wave1310:
                    calibration.offset1310 = c.adValue;
                    return true;
                case Wave1490:
                    calibration.offset1490 = c.adValue;
                    return true;
                default:
                    break;
            }
            if (c.rangeLevel != CalibRange.Range2) {
                return false;
            }
            switch (c.wavelength) {
                case Wave1550:
                    calibration.range2Offset1550 = c.adValue;
                    break;
                case Wave1577:
                    calibration.range2Offset1577 = c.adValue;
                    break;
                default:
                    calibration.range2Offset1270 = c.adValue;
                    break;
            }
            return true;
        }
        // the value that PonUnitListener's dBm = (log10(value) - 6) * 10 + mb + me turns into referencePower
        float target = (float) Math.pow(10, (referencePower - dbCorrection(c)) / 10 + 6);
        switch (c.wavelength) {
            case Wave1310:
                calibration.gain1310 *= target / spareValue1;
                break;
            case Wave1490:
                calibration.gain1490 *= target / spareValue2;
                break;
            case Wave1270:
                calibration.gain1270 *= target / spareValue3;
                break;
            case Wave1550:
                calibration.gain1550 *= target / spareValue4;
                break;
            default:
                calibration.gain1577 *= target / spareValue5;
                break;
        }
        return true;
    }

    /** PonUnitListener's mb + me: the range and wavelength corrections in dB. */
    private static float dbCorrection(PonConfig c) {
        int range = c.rangeLevel.ordinal();
        switch (c.wavelength) {
            case Wave1310:
            case Wave1490:
                return 16.67f + new float[]{0, -7.78f, -16.67f, -24.45f}[range];
            case Wave1270:
                return 20 + new float[]{0, -20, -40, 0}[range];
            default:
                return 23.3579f + new float[]{0, -23.3579f, -47.4472f, 0}[range];
        }
    }
}
