/*
 * Turns a Base64 string into plain text. Base64Decoder writes the decoded bytes to a stream, and
 * the bytes are then decrypted with triple DES in CBC mode with PKCS5 padding. The key and IV are
 * fixed constants, and the result is read as UTF-8.
 */
package app.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 蓝牙解密
 */
public class DesCipher {

    //密钥
    private static final String DES_KEY = "PLACEHOLDER_DESEDE_KEY_0123456789";
    /**
     * CBC with DESede needs an 8-byte IV, and this ASCII string gives exactly 8 bytes.
     */
    private static final String DES_IV = "02346789";

    public DesCipher() {
    }


    public static String decrypt(String message) throws Exception {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            Base64Decoder.decode(message, stream);
        } catch (IOException e) {
            // A decode failure becomes an unchecked exception with no cause or message attached.
            throw new RuntimeException();
        }
        byte[] bytesrc = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        // DESedeKeySpec takes the first 24 key bytes and throws InvalidKeyException if fewer are
        // available.
        DESedeKeySpec keySpec = new DESedeKeySpec(DES_KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        SecretKey key = keyFactory.generateSecret(keySpec);

        IvParameterSpec ivSpec = new IvParameterSpec(DES_IV.getBytes());

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

        // Throws BadPaddingException when the input was not encrypted with this key and IV, or is
        // corrupt.
        byte[] retByte = cipher.doFinal(bytesrc);
        return new String(retByte, "UTF-8");
    }

}
