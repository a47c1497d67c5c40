package romstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the tester's multimeter on its serial line (a device). Requests are 8 bytes,
 * FF CODE 00 00 00 00 00 CODE^FF; each is answered with one 8-byte frame FF STATE MODE R0 R1 R2
 * C0 C1: STATE the answer code of the function (DC 01 -> 11, loop 02 -> 12, capacitance 03 -> 13,
 * insulation 04 -> 14, exit check 05 -> 15, AC 31 -> 41, end AC/loop 21/22 echoed, AC loop
 * A1..A7 -> B1..B7, AA -> BB), MODE what it found on the line (0 normal, 6 AC present, 7 negative,
 * 8 positive DC, 2 safe to exit), R the reading as a 24-bit number with R2 the high byte, C the
 * byte sum. Readings: volts, nF and MΩ in thousandths, ohms in hundredths, taken from the line
 * under test ({@link #dcVolts} .. {@link #loopOhm}).
 */
public class Multimeter extends SerialDevice {
    public volatile double dcVolts;
    public volatile double acVolts;
    public volatile double capacitanceNf;
    public volatile double insulationMOhm;
    public volatile double loopOhm;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public Multimeter(String portPath) throws IOException {
        super(portPath);
    }

    @Override
    protected void received(byte[] data) throws IOException {
        pending.write(data);
        byte[] b = pending.toByteArray();
        int at = 0;
        while (b.length - at >= 8) {
            if (b[at] != (byte) 0xFF || (byte) (b[at + 1] ^ 0xFF) != b[at + 7]) {
                at++;
                continue;
            }
            answer(b[at + 1] & 0xFF);
            at += 8;
        }
        pending.reset();
        pending.write(b, at, b.length - at);
    }

    private void answer(int code) throws IOException {
        int state;
        int mode = 0;
        double reading = 0;
        boolean ac = acVolts != 0;
        switch (code) {
            case 0x01:
                state = 0x11;
                mode = ac ? 6 : dcVolts < 0 ? 7 : 8;
                reading = Math.abs(dcVolts) * 1000;
                break;
            case 0x31:
                state = 0x41;
                mode = ac ? 6 : dcVolts != 0 ? 8 : 6;
                reading = acVolts * 1000;
                break;
            case 0x02:
                state = 0x12;
                mode = ac ? 6 : dcVolts != 0 ? 8 : 0;
                reading = loopOhm * 100;
                break;
            case 0x03:
                state = 0x13;
                mode = ac ? 6 : dcVolts != 0 ? 8 : 0;
                reading = capacitanceNf * 1000;
                break;
            case 0x04:
                state = 0x14;
                mode = ac ? 6 : dcVolts != 0 ? 8 : 0;
                reading = insulationMOhm * 1000;
                break;
            case 0x05:
            case 0xAA:
                state = code == 0x05 ? 0x15 : 0xBB;
                mode = ac || dcVolts != 0 ? 1 : 2;
                break;
            case 0x21:
            case 0x22:
            case 0xFD:
                state = code;
                break;
            default:
                if (code < 0xA1 || code > 0xA7) {
                    return;
                }
                state = code + 0x10;
                reading = loopOhm * 100;
        }
        int v = (int) Math.round(reading);
        byte[] f = {(byte) 0xFF, (byte) state, (byte) mode, (byte) v, (byte) (v >> 8), (byte) (v >> 16), 0, 0};
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += f[i] & 0xFF;
        }
        f[6] = (byte) (sum >> 8);
        f[7] = (byte) sum;
        send(f);
    }
}
