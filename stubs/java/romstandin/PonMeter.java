package romstandin;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the tester's PON power meter that NewPonOpenApi reads, a device on its serial line.
 * It takes no commands: while its power node (a /proc or /sys node of the stand-in ROM) reads
 * "on", it measures each wavelength of {@link #waves} in turn, every 100 ms, and sends
 * 55 CC RANGE WAVE AD_HI AD_LO 0D. Wavelength codes 0-4 are 1310, 1490, 1550, 1270 and 1577 nm.
 * The AD value is the light at its input ({@link #inputDbm}, in mW as 10^(dBm/10)) times the
 * amplification of the range, plus the dark current {@link #darkAd}; the range (level 1-4; 1550,
 * 1270 and 1577 have three) is the most amplifying one whose value fits in 16 bits.
 */
public class PonMeter extends SerialDevice {
    /** The light at each wavelength code, in dBm; NEGATIVE_INFINITY is none. */
    public final float[] inputDbm = new float[5];
    public volatile int[] waves = {0, 1, 2};
    public volatile int darkAd;
    /** Counted down when the code closes the line. */
    public final CountDownLatch lineClosed = new CountDownLatch(1);

    /** Per wavelength code: the gain of the detector at range level 1, then each range's amplification, in dB. */
    private static final float[][] GAIN_DB = {
            {43.33f, 0, 7.78f, 16.67f, 24.45f},
            {43.33f, 0, 7.78f, 16.67f, 24.45f},
            {36.6421f, 0, 23.3579f, 47.4472f},
            {40, 0, 20, 40},
            {36.6421f, 0, 23.3579f, 47.4472f},
    };

    private final String powerNode;
    private volatile boolean open = true;

    public PonMeter(String portPath, String powerNode) throws IOException {
        super(portPath);
        this.powerNode = powerNode;
        Arrays.fill(inputDbm, Float.NEGATIVE_INFINITY);
        Thread t = new Thread(this::measure, "pon meter readings");
        t.setDaemon(true);
        t.start();
    }

    private void measure() {
        while (open) {
            try {
                if (PowerMeter.powered(powerNode)) {
                    for (int wave : waves) {
                        send(frame(wave));
                    }
                }
                Thread.sleep(100);
            } catch (IOException | InterruptedException e) {
                // the line went away; keep measuring for the next one
            }
        }
    }

    private byte[] frame(int wave) {
        float[] gain = GAIN_DB[wave];
        int level = gain.length - 1;
        long ad;
        while (true) {
            ad = Math.round(Math.pow(10, (inputDbm[wave] + gain[0] + gain[level]) / 10)) + darkAd;
            if (ad <= 0xffff || level == 1) break;
            level--;
        }
        ad = Math.min(ad, 0xffff);
        return new byte[]{0x55, (byte) 0xcc, (byte) level, (byte) wave, (byte) (ad >> 8), (byte) ad, 0x0d};
    }

    @Override
    protected void received(byte[] data) {
    }

    @Override
    protected void closed() {
        lineClosed.countDown();
    }

    @Override
    public void close() throws IOException {
        open = false;
        super.close();
    }
}
