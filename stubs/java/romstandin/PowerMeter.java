package romstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Stand-in for the tester's optical power meter on its serial line (a device). Commands are
 * 12-byte frames AA TYPE P0..P8 BB; answers are 55 ACK D0 D1 0D. It selects a function (DD),
 * sets the wavelength (AA, answered with the range bit 0x80 and the wavelength code), and
 * streams readings after "set reading state" (BA) until "stop reading" (BC): 55 BB, the power
 * in dBm as a little-endian float, the wavelength code, 0D (frameLength 8; 9 adds a zero byte
 * before the code). The light at its input is {@link #inputDbm}. It answers only while its power
 * node (a /proc or /sys node of the stand-in ROM) reads "on".
 */
public class PowerMeter extends SerialDevice {
    public volatile float inputDbm = -18.5f;
    public volatile int waveLengthCode;
    private final int frameLength;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile Thread reading;

    private final String powerNode;

    public PowerMeter(String portPath, int frameLength, String powerNode) throws IOException {
        super(portPath);
        this.frameLength = frameLength;
        this.powerNode = powerNode;
    }

    static boolean powered(String powerNode) {
        try {
            return new String(Files.readAllBytes(Rom.node(powerNode))).trim().equals("on");
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected synchronized void received(byte[] data) throws IOException {
        pending.write(data);
        byte[] buf = pending.toByteArray();
        int i = 0;
        while (i < buf.length) {
            if (buf[i] != (byte) 0xaa) {
                i++;
                continue;
            }
            if (buf.length - i < 12) break;
            if (buf[i + 11] == (byte) 0xbb) {
                command(buf[i + 1], buf[i + 2]);
                i += 12;
            } else {
                i++;
            }
        }
        pending.reset();
        pending.write(buf, i, buf.length - i);
    }

    private void command(byte type, byte p0) throws IOException {
        if (!powered(powerNode)) return;
        switch (type & 0xff) {
            case 0xdd:
                send((byte) 0x55, (byte) 0xdd, p0, (byte) 0, (byte) 0x0d);
                break;
            case 0xaa:
                waveLengthCode = p0;
                send((byte) 0x55, (byte) 0xaa, (byte) (0x80 | p0), (byte) 0, (byte) 0x0d);
                break;
            case 0xba:
            case 0xff:
                send((byte) 0x55, (byte) 0xba, (byte) 0, (byte) 0, (byte) 0x0d);
                startReadings();
                break;
            case 0xbc:
                reading = null;
                send((byte) 0x55, (byte) 0xbc, (byte) 0, (byte) 0, (byte) 0x0d);
                break;
            default:
        }
    }

    private void startReadings() {
        if (reading != null) return;
        Thread t = new Thread(() -> {
            while (reading == Thread.currentThread() && powered(powerNode)) {
                ByteBuffer frame = ByteBuffer.allocate(frameLength).order(ByteOrder.LITTLE_ENDIAN);
                frame.put((byte) 0x55).put((byte) 0xbb).putFloat(inputDbm);
                if (frameLength == 9) frame.put((byte) 0);
                frame.put((byte) waveLengthCode).put((byte) 0x0d);
                try {
                    send(frame.array());
                    Thread.sleep(100);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }, "power meter readings");
        t.setDaemon(true);
        reading = t;
        t.start();
    }

    @Override
    protected void closed() {
        reading = null;
    }
}
