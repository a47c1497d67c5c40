/*
 * Static helpers that run AES encryption or decryption through a JCA Cipher built from a
 * caller-chosen transformation string, and render byte arrays as uppercase hex. Any failure,
 * including checked crypto exceptions, is rethrown unchanged without being declared, so callers
 * receive it as if it were unchecked.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {


    public static byte[] decryptAes(String algorithm, byte[] key, byte[] data) {
        try {
            // The key length must be one the AES provider accepts, such as 16, 24 or 32 bytes, or
            // init throws.
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            // Instance the cipher
            Cipher cipher = Cipher.getInstance(algorithm);
            // No IV or parameters are passed, so the transformation must be one that can be
            // initialised from the key alone.
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Throwable throwable) {
            // A wrong key or bad padding surfaces as the original exception type, such as
            // BadPaddingException.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Encrypting twin of decryptAes: same key and cipher rules.
     */
    public static byte[] aes(String algorithm, byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final String toHex(byte[] bytes) {
        if (bytes == null) {
            // Null input yields an empty string instead of an exception.
            return "";
        }
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(sb, bytes[i]);
        }
        return sb.toString();
    }

    public final static void appendHexByte(StringBuffer sb, byte b) {
        // The masks undo sign extension: byte -1 gives (b >> 4) & 0xf = 15 and b & 0xf = 15, so
        // "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xf)).append("0123456789ABCDEF".charAt(b & 0xf));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
