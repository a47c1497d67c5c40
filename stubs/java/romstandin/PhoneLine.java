package romstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for the tester's phone-line interface on its serial line (a device) and the exchange
 * behind it. Requests are AA C1 C2 INDEX BB; answers are 55 R1 R2 00 0D. Phone mode on DA CA,
 * off DF CF, off hook DB CB and on hook DC CC are answered with their first byte and AE; a digit
 * EF D is answered EF D and, while off hook, dialled ({@link #dialled}). {@link #ring} and
 * {@link #stopRinging} are the exchange ringing the line: 55 DD AD 00 0D and 55 DE AD 00 0D; the
 * tester's hook acknowledgement DE AE is counted in {@link #ringAcks}.
 */
public class PhoneLine extends SerialDevice {
    public final StringBuffer dialled = new StringBuffer();
    public volatile boolean phoneMode;
    public volatile boolean offHook;
    public volatile int ringAcks;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public PhoneLine(String portPath) throws IOException {
        super(portPath);
    }

    @Override
    protected void received(byte[] data) throws IOException {
        pending.write(data);
        byte[] b = pending.toByteArray();
        int at = 0;
        while (b.length - at >= 5) {
            if (b[at] != (byte) 0xAA || b[at + 4] != (byte) 0xBB) {
                at++;
                continue;
            }
            answer(b[at + 1] & 0xFF, b[at + 2] & 0xFF);
            at += 5;
        }
        pending.reset();
        pending.write(b, at, b.length - at);
    }

    private void answer(int c1, int c2) throws IOException {
        if (c1 == 0xEF) {
            if (offHook) {
                dialled.append((char) c2);
            }
            reply(0xEF, c2);
            return;
        }
        switch (c1) {
            case 0xDA:
                phoneMode = true;
                break;
            case 0xDF:
                phoneMode = false;
                break;
            case 0xDB:
                offHook = true;
                break;
            case 0xDC:
                offHook = false;
                break;
            case 0xDE:
                ringAcks++;
                return;
            default:
                return;
        }
        reply(c1, 0xAE);
    }

    private void reply(int r1, int r2) throws IOException {
        send((byte) 0x55, (byte) r1, (byte) r2, (byte) 0, (byte) 0x0D);
    }

    public void ring() throws IOException {
        reply(0xDD, 0xAD);
    }

    public void stopRinging() throws IOException {
        reply(0xDE, 0xAD);
    }
}
