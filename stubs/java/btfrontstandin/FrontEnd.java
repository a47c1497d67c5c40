package btfrontstandin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the tester's Bluetooth front-end (a device this machine doesn't have): the box
 * with the barcode scanner, red light, look-for laser, cable pairing, flash light and the Qing
 * and He check modules. It sits at the far end of an RFCOMM link's two streams (see
 * {@link #attach}). Frames both ways: DD 02 01 03 L0 L1 L2 CODE DATA.. C0 C1 EE FF, where L is
 * the whole frame's length and C the byte sum of everything before it.
 * <ul>
 * <li>A module's power frame (data 01 01 on, 01 02 off) switches it and is answered with the
 * same code and 01 10 (now on) or 01 20 (now off); {@link #power} holds the switches.</li>
 * <li>Barcode trigger EC: while the scanner (EB) is on and a code is in its window
 * ({@link #barcodeInView}), answers EC 01 and the code's text; otherwise stays silent.</li>
 * <li>Qing check start B2: while the Qing module (B4) is on, answers B2 01 10, then reports the
 * state it finds on the line ({@link #lineState}) as B8 01 STATE.</li>
 * <li>He check start B6: while the He module (B5) is on, answers B6 01 10, then B7 COUNT TYPE
 * and one 56-byte record per ONU on the fibre ({@link #onus}): sn (4 letters, 4 bytes), pwd1
 * (10), loid (24), pwd2 (12), received power (sign bit and hundredths of a dB, 2).</li>
 * <li>Optical power meter: start 07 01 WL (wavelength code 0 850 .. 6 1625; 7, 1270 nm, it
 * cannot measure) is answered 07 01 1 (or 0 when it can't) and switches it on; each read 08
 * while on is answered 08 01 WL SIGN RX(2) FW(4) UNIT: the light at its input
 * ({@link #inputDbm}) as hundredths of a dB with sign byte 01 for negative, and as a power in
 * hundredths of mW/uW/nW (unit 00/02/01); stop 09 is answered 09 01 10 and switches it off.</li>
 * <li>Registration: ED is answered ED 01 and the 8-byte registration number
 * ({@link #registerNo}, a bit per licensed function); AE (function ask) AE 01 FUNCTION
 * ({@link #function}, what the front desk is set to); 42 01 S switches the Qing/He function
 * ({@link #qingHe}) and echoes 42 01 S; 31 (clip) 31 01 POWER(2) VERSION; each heartbeat AD is
 * counted ({@link #heartbeats}) and answered AD 01 00.</li>
 * </ul>
 */
public class FrontEnd implements AutoCloseable {

    /** Module power by command code, e.g. 0x3A the red light. */
    public final Map<Integer, Boolean> power = new ConcurrentHashMap<>();
    /** The barcode in front of the scanner window, or null. */
    public volatile String barcodeInView;
    /** What the Qing check finds on the line: 0 on, 1 light lost, 2 power lost, 3 steady, 4 flashing, 5 fault. */
    public volatile int lineState;
    /** 0 EPON, 1 GPON: the PON the He check reads. */
    public volatile int ponType = 1;
    public final List<Onu> onus = new CopyOnWriteArrayList<>();
    /** The light at the power meter's input, in dBm. */
    public volatile double inputDbm = -18.5;
    private volatile int meterWaveLength = -1;
    public volatile long registerNo;
    public volatile int function;
    public volatile int qingHe;
    public volatile int clipPower = 0x1AE;
    public volatile int clipVersion = 0x0A;
    public final java.util.concurrent.atomic.AtomicInteger heartbeats = new java.util.concurrent.atomic.AtomicInteger();

    private static final int[] POWER_CODES = {0xEB, 0xEF, 0x3B, 0x3C, 0x3A, 0xB4, 0xB5};
    private volatile boolean closed;
    private OutputStream toApp;

    public static class Onu {
        public final String sn, pwd1, loid, pwd2;
        public final double rxDbm;

        public Onu(String sn, String pwd1, String loid, String pwd2, double rxDbm) {
            this.sn = sn;
            this.pwd1 = pwd1;
            this.loid = loid;
            this.pwd2 = pwd2;
            this.rxDbm = rxDbm;
        }
    }

    /** fromApp: what the app writes to its socket; toApp: what its socket reads. */
    public void attach(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        Thread t = new Thread(() -> serve(fromApp), "bt front-end");
        t.setDaemon(true);
        t.start();
    }

    private void serve(InputStream in) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (!closed) {
            int n;
            try {
                // a piped stream wakes its reader only on flush, which the app's link never
                // calls: look every millisecond instead of blocking
                if (in.available() == 0) {
                    Thread.sleep(1);
                    continue;
                }
                n = in.read(chunk);
            } catch (IOException e) {
                continue;
            } catch (InterruptedException e) {
                return;
            }
            if (n < 0) {
                return;
            }
            buf.write(chunk, 0, n);
            byte[] b = buf.toByteArray();
            int at = 0;
            while (true) {
                while (at < b.length && b[at] != (byte) 0xDD) {
                    at++;
                }
                if (b.length - at < 12) {
                    break;
                }
                int len = (b[at + 4] & 0xFF) << 16 | (b[at + 5] & 0xFF) << 8 | b[at + 6] & 0xFF;
                if (len < 12) {
                    at++;
                    continue;
                }
                if (b.length - at < len) {
                    break;
                }
                byte[] frame = Arrays.copyOfRange(b, at, at + len);
                at += len;
                if (Arrays.equals(sum(frame, len - 4), Arrays.copyOfRange(frame, len - 4, len - 2))) {
                    answer(frame[7] & 0xFF, Arrays.copyOfRange(frame, 8, len - 4));
                }
            }
            buf.reset();
            buf.write(b, at, b.length - at);
        }
    }

    private void answer(int code, byte[] data) {
        for (int c : POWER_CODES) {
            if (c == code && data.length == 2 && (data[1] == 1 || data[1] == 2)) {
                power.put(code, data[1] == 1);
                send(code, data[0], data[1] == 1 ? 0x10 : 0x20);
                return;
            }
        }
        if (code == 0xEC && on(0xEB) && barcodeInView != null) {
            byte[] text = barcodeInView.getBytes(StandardCharsets.UTF_8);
            byte[] d = new byte[1 + text.length];
            d[0] = 1;
            System.arraycopy(text, 0, d, 1, text.length);
            send(code, d);
        } else if (code == 0x07 && data.length == 2) {
            meterWaveLength = data[1] <= 6 ? data[1] : -1;
            send(0x07, 1, meterWaveLength >= 0 ? 1 : 0);
        } else if (code == 0x08 && meterWaveLength >= 0) {
            int rx = (int) Math.round(Math.abs(inputDbm) * 100);
            double mw = Math.pow(10, inputDbm / 10);
            int unit = mw >= 1 ? 0 : mw >= 0.001 ? 2 : 1;
            long fw = Math.round(mw * (unit == 0 ? 1 : unit == 2 ? 1e3 : 1e6) * 100);
            send(0x08, 1, meterWaveLength, inputDbm < 0 ? 1 : 0, rx >> 8, rx,
                    (int) (fw >> 24), (int) (fw >> 16), (int) (fw >> 8), (int) fw, unit);
        } else if (code == 0x09) {
            meterWaveLength = -1;
            send(0x09, 1, 0x10);
        } else if (code == 0xED) {
            long r = registerNo;
            send(0xED, 1, (int) (r >> 56), (int) (r >> 48), (int) (r >> 40), (int) (r >> 32),
                    (int) (r >> 24), (int) (r >> 16), (int) (r >> 8), (int) r);
        } else if (code == 0xAE) {
            send(0xAE, 1, function);
        } else if (code == 0x42 && data.length == 2) {
            qingHe = data[1];
            send(0x42, 1, qingHe);
        } else if (code == 0x31) {
            send(0x31, 1, clipPower >> 8, clipPower, clipVersion);
        } else if (code == 0xAD) {
            heartbeats.incrementAndGet();
            send(0xAD, 1, 0);
        } else if (code == 0xB2 && on(0xB4)) {
            send(0xB2, 1, 0x10);
            send(0xB8, 1, lineState);
        } else if (code == 0xB6 && on(0xB5)) {
            send(0xB6, 1, 0x10);
            byte[] d = new byte[2 + 56 * onus.size()];
            d[0] = (byte) onus.size();
            d[1] = (byte) ponType;
            int p = 2;
            for (Onu o : onus) {
                put(d, p, o.sn.substring(0, 4).getBytes(StandardCharsets.ISO_8859_1), 4);
                for (int i = 0; i < 4; i++) {
                    d[p + 4 + i] = (byte) Integer.parseInt(o.sn.substring(4 + 2 * i, 6 + 2 * i), 16);
                }
                put(d, p + 8, o.pwd1.getBytes(StandardCharsets.ISO_8859_1), 10);
                put(d, p + 18, o.loid.getBytes(StandardCharsets.ISO_8859_1), 24);
                put(d, p + 42, o.pwd2.getBytes(StandardCharsets.ISO_8859_1), 12);
                int v = (int) Math.round(Math.abs(o.rxDbm) * 100);
                d[p + 54] = (byte) ((v >> 8) & 0x7F | (o.rxDbm < 0 ? 0x80 : 0));
                d[p + 55] = (byte) v;
                p += 56;
            }
            send(0xB7, d);
        }
    }

    private boolean on(int code) {
        return Boolean.TRUE.equals(power.get(code));
    }

    private static void put(byte[] d, int at, byte[] field, int size) {
        System.arraycopy(field, 0, d, at, Math.min(size, field.length));
    }

    private static byte[] sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i] & 0xFF;
        }
        return new byte[]{(byte) (s >> 8), (byte) s};
    }

    private void send(int code, int... data) {
        byte[] d = new byte[data.length];
        for (int i = 0; i < d.length; i++) {
            d[i] = (byte) data[i];
        }
        send(code, d);
    }

    private synchronized void send(int code, byte[] data) {
        int len = 12 + data.length;
        byte[] f = new byte[len];
        f[0] = (byte) 0xDD;
        f[1] = 0x02;
        f[2] = 0x01;
        f[3] = 0x03;
        f[4] = (byte) (len >> 16);
        f[5] = (byte) (len >> 8);
        f[6] = (byte) len;
        f[7] = (byte) code;
        System.arraycopy(data, 0, f, 8, data.length);
        byte[] s = sum(f, len - 4);
        f[len - 4] = s[0];
        f[len - 3] = s[1];
        f[len - 2] = (byte) 0xEE;
        f[len - 1] = (byte) 0xFF;
        try {
            toApp.write(f);
            toApp.flush();
        } catch (IOException e) {
            // the link is gone
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
