package romstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the tester's cable (wire-pair) tester on its serial line (a device). A check
 * command (AA DD DC AA AA AA AA AA AA AA AA BB) makes it name its function, 55 00 DC 00 0D, then
 * light the far-end lamp of each of the 8 wires of the cable under test: DC NEAR LAMP 00 0D, NEAR
 * being the near-end pin whose wire reaches lamp LAMP (1..8), 0 when the lamp's wire is open.
 * {@link #lampOfPin} describes the cable: lampOfPin[p - 1] is the lamp pin p reaches, 0 open.
 */
public class CablePairTester extends SerialDevice {
    public volatile int[] lampOfPin = {1, 2, 3, 4, 5, 6, 7, 8};
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public CablePairTester(String portPath) throws IOException {
        super(portPath);
    }

    @Override
    protected void received(byte[] data) throws IOException {
        pending.write(data);
        byte[] b = pending.toByteArray();
        int end = -1;
        for (int i = 0; i < b.length; i++) {
            if (b[i] == (byte) 0xBB && i >= 11 && b[i - 11] == (byte) 0xAA && b[i - 10] == (byte) 0xDD) {
                end = i;
            }
        }
        if (end < 0) {
            return;
        }
        pending.reset();
        pending.write(b, end + 1, b.length - end - 1);
        send((byte) 0x55, (byte) 0, (byte) 0xDC, (byte) 0, (byte) 0x0D);
        for (int lamp = 1; lamp <= 8; lamp++) {
            int near = 0;
            for (int p = 0; p < lampOfPin.length; p++) {
                if (lampOfPin[p] == lamp) {
                    near = p + 1;
                }
            }
            send((byte) 0xDC, (byte) near, (byte) lamp, (byte) 0, (byte) 0x0D);
        }
    }
}
