/*
 * Encrypts and decrypts byte buffers with AES in ECB mode with PKCS5 padding under one fixed key
 * held in the class. It also converts between little-endian integers and byte arrays, and formats
 * bytes as hex for log text. PacketEncoder builds its frames from shortToBytes and intToBytes,
 * encrypts them here, and prefixes the ciphertext length.
 */
package app.ble.protocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Formatter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES数据加解密
 *
 */
public final class AesCrypt {
    private static final String _CIPHERKEY = "YOUR_AES_KEY_16B";

    /**
     * Returns null for null or empty input instead of throwing. The output is the input rounded up
     * to the next multiple of 16 bytes, and a full padding block is always added: 10 bytes give
     * 16, and 16 bytes give 32.
     */
    public static byte[] encrypt(byte[] by2Enc) throws GeneralSecurityException {
        if (null == by2Enc || 0 == by2Enc.length) return null;

        try {
            // The key is the UTF-8 bytes of the constant. AES accepts only 16, 24 or 32 bytes, and
            // any other length makes init throw InvalidKeyException.
            byte[] raw = _CIPHERKEY.getBytes("UTF-8");
            SecretKeySpec sKeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
            return cipher.doFinal(by2Enc);
        } catch (UnsupportedEncodingException eUnsupEnc) {
            Log.e("BleAESCrypt", "UnsupportedEncodingException ");
            // The encoding failure is wrapped, so callers only have to catch
            // GeneralSecurityException.
            throw new GeneralSecurityException(eUnsupEnc);
        }
    }

    /**
     * Returns null on empty input. doFinal throws if the length is not a multiple of 16 or if the
     * padding does not check out.
     */
    public static byte[] decrypt(byte[] byt_Byte) throws GeneralSecurityException {
        if (null == byt_Byte || 0 == byt_Byte.length) return null;

        try {
            byte[] raw = _CIPHERKEY.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(byt_Byte);
        } catch (UnsupportedEncodingException eUnsupEnc) {
            Log.e("BleAESCrypt", "UnsupportedEncodingException ");
            throw new GeneralSecurityException(eUnsupEnc);
        }
    }

    /**
     * Reads little-endian values, and only lengths 1, 2 and 4 are handled; any other length gives
     * 0. For example, {0x34, 0x12} gives 0x1234.
     */
    public static final int bytesToInt(byte[] b) {
        if (b.length == 1)
            return b[0] & 0xFF;
        else if (b.length == 2) {
            int i = (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
            return i;
        } else if (b.length == 4) {
            int i = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
            return i;
        }
        return 0;
    }

    /**
     * Reads four bytes from offset, so offset + 3 must be inside the array.
     */
    public static final int bytesToIntAt(byte[] b, int offset) {
        int i = (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
        return i;
    }

    /**
     * Produces uppercase two-digit hex, with split placed only between bytes. For example, {0x0A,
     * 0xFF} with "," gives "0A,FF".
     */
    public static String bytesToHexString(byte[] bytes, String split) {
        if (null == bytes || 0 == bytes.length) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb);
        f.format("%02X", bytes[0]);
        for (int i = 1; i < bytes.length; i++) {
            if (!TextUtils.isEmpty(split))
                sb.append(split);

            f.format("%02X", bytes[i]);
        }
        f.flush();
        f.close();
        String hex = sb.toString();
        return hex;
    }

    /**
     * Writes the low byte first, matching bytesToInt: 0x12345678 becomes 78 56 34 12.
     */
    public static final byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) value;
        b[1] = (byte) (value >>> 8);
        b[2] = (byte) (value >>> 16);
        b[3] = (byte) (value >>> 24);
        return b;
    }

    public static final byte[] shortToBytes(short value) {
        byte[] b = new byte[2];
        b[0] = (byte) value;
        b[1] = (byte) (value >>> 8);
        return b;
    }

    /**
     * The result is signed, so {0xFF, 0xFF} gives -1.
     */
    public static final short bytesToShort(byte[] src, int offset) {
        short value = (short) ((src[offset] & 0xFF) | (src[offset + 1] & 0xFF) << 8 );
        return value;
    }
}
