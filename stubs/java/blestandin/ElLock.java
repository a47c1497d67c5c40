/*
 * Stand-in for the electronic door lock driven by the lock SDK (com.callatro.el_lock_sdk),
 * which can't be had here: a plain peripheral (see Peripheral) that speaks the lock's frames.
 * Frames in both directions are [2-byte length][AES-128/ECB ciphertext], the plaintext being
 * [length of the rest][api id][...], little-endian, split into 20-byte writes/notifications.
 * Login (api 1) answers a fresh random; later commands must carry the token derived from it
 * (first 4 bytes of AES(random)). It keeps a one-key password (api 0x10), users (0x09), its
 * advertised name (0x0D), opens for a temporary password of the current or last ten-minute
 * period (0x05) and forgets all on factory reset (0x0C). Each answer is [3][api][state].
 */
package blestandin;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ElLock extends Peripheral {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    private static final byte[] KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);

    public String lockName;
    public String oneKeyPassword;
    public final Map<Short, String> users = new LinkedHashMap<>();
    public int unlocks;
    private byte[] random;
    private int token;
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private int inLength = -1;

    public ElLock(String mac, String name) {
        super(mac, name);
        lockName = name;
        service(SERVICE, WRITE, NOTIFY);
    }

    @Override
    protected void onConnected() {
        random = null;
        inLength = -1;
        in.reset();
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic)) {
            return;
        }
        if (inLength < 0) {
            inLength = (value[0] & 0xFF) | (value[1] & 0xFF) << 8;
            in.reset();
            in.write(value, 2, value.length - 2);
        } else {
            in.write(value, 0, value.length);
        }
        if (in.size() >= inLength) {
            byte[] cipher = Arrays.copyOf(in.toByteArray(), inLength);
            inLength = -1;
            handle(aes(Cipher.DECRYPT_MODE, cipher));
        }
    }

    private void handle(byte[] f) {
        ByteBuffer b = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
        short api = b.getShort(2);
        if (api == 0x01) {
            random = new byte[4];
            new SecureRandom().nextBytes(random);
            token = ByteBuffer.wrap(aes(Cipher.ENCRYPT_MODE, random)).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
            ByteBuffer r = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
            r.putShort((short) 24).putShort(api).put(random).putInt(5).putInt(0x01000000);
            r.put((byte) 0).put((byte) 100);
            send(r.array());
            return;
        }
        if (random == null || f.length < 8 || b.getInt(4) != token) {
            answer(api, 1);
            return;
        }
        String text = new String(f, 8, f.length - 8, StandardCharsets.UTF_8);
        switch (api) {
            case 0x05:
                long period = System.currentTimeMillis() / 600000L;
                boolean open = oneKeyPassword != null
                        && (text.equals(temporary(oneKeyPassword, period)) || text.equals(temporary(oneKeyPassword, period - 1)));
                if (open) {
                    unlocks++;
                }
                answer(api, open ? 0 : 1);
                break;
            case 0x10:
                oneKeyPassword = text;
                answer(api, 0);
                break;
            case 0x09:
                users.put(b.getShort(8), trim(Arrays.copyOfRange(f, 10, 30)) + ":" + new String(f, 30, f.length - 30, StandardCharsets.US_ASCII));
                answer(api, 0);
                break;
            case 0x0D:
                lockName = trim(Arrays.copyOfRange(f, 8, 28));
                answer(api, 0);
                break;
            case 0x0C:
                oneKeyPassword = null;
                users.clear();
                lockName = name;
                answer(api, 0);
                break;
            default:
                answer(api, 1);
        }
    }

    private static String trim(byte[] field) {
        return new String(field, StandardCharsets.UTF_8).trim();
    }

    private static String temporary(String password, long period) {
        byte[] pwd = password.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer seed = ByteBuffer.allocate(pwd.length + 4).order(ByteOrder.LITTLE_ENDIAN);
        seed.put(pwd).putInt((int) period);
        int v = ByteBuffer.wrap(aes(Cipher.ENCRYPT_MODE, seed.array())).order(ByteOrder.LITTLE_ENDIAN).getInt(0) & 0x7FFFFFFF;
        return String.format(Locale.US, "%06d", v % 1000000);
    }

    private void answer(short api, int state) {
        send(ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 3).putShort(api).put((byte) state).array());
    }

    /** Encrypts the frame, puts its length in front and notifies it 20 bytes at a time. */
    private void send(byte[] plain) {
        byte[] cipher = aes(Cipher.ENCRYPT_MODE, plain);
        byte[] out = new byte[cipher.length + 2];
        out[0] = (byte) cipher.length;
        out[1] = (byte) (cipher.length >> 8);
        System.arraycopy(cipher, 0, out, 2, cipher.length);
        for (int i = 0; i < out.length; i += 20) {
            notify(NOTIFY, Arrays.copyOfRange(out, i, Math.min(out.length, i + 20)));
        }
    }

    private static byte[] aes(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
