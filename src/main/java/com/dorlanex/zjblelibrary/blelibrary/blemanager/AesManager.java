/*
 * AES-CBC with PKCS5 padding on strings: encrypt returns Base64 text, and decrypt turns Base64
 * text back into a UTF-8 string. Both require a 16-character key and a 16-character IV string and
 * otherwise log and return null, so callers must handle null as well as exceptions.
 */
package com.dorlanex.zjblelibrary.blelibrary.blemanager;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesManager {

    private static String TAG = AesManager.class.getName();

    /**
     * aes加密
     */
    public static String encrypt(String value, String secretKey, String random) throws Exception {
        // These checks run before any crypto work. Key and IV lengths are counted in chars, which
        // give the 16 bytes AES-128 needs when the characters are ASCII.
        if (TextUtils.isEmpty(secretKey)) {
            Log.e(TAG, "secretKey is noll");
            return null;
        }
        if (secretKey.length() != 16) {
            Log.e(TAG, "secretKey length no is 16");
            return null;
        }
        if (random == null) {
            Log.e(TAG, "vector is noll");
            return null;
        }

        if (random.length() != 16) {
            Log.e(TAG, "vector is no is 16");
            return null;
        }

        SecretKeySpec sKeySpec = new SecretKeySpec(secretKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
        IvParameterSpec ivs = new IvParameterSpec(random.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivs);
        byte[] encrypted = cipher.doFinal(value.getBytes());
        // NO_WRAP output has no line breaks, and the Base64 alphabet has no whitespace or '*', so
        // this replaceAll finds nothing to remove.
        String encryptedValue = Base64.encodeToString(encrypted, Base64.NO_WRAP).replaceAll("[\\s*\t\n\r]", "");
        return encryptedValue;
    }

    /**
     * aes解密
     */
    public static String decrypt(String value, String secretKey, String random) throws Exception {
        if (TextUtils.isEmpty(secretKey)) {
            Log.e(TAG, "secretKey is noll");
            return null;
        }
        if (secretKey.length() != 16) {
            Log.e(TAG, "secretKey length no is 16");
            return null;
        }
        if (random == null) {
            Log.e(TAG, "vector is noll");
            return null;
        }
        if (random.length() != 16) {
            Log.e(TAG, "vector is no is 16");
            return null;
        }

        //    处理后的数据
        String data = value;
        // Carriage-return/newline pairs are dropped before Base64 decoding, so text wrapped by a
        // sender still decodes.
        if (value.contains("\r\n")) {
            data = data.replaceAll("\r\n", "");
        }
        // Unlike encrypt, any failure here, such as malformed Base64, a wrong key or bad padding,
        // is caught and reported as null.
        try {
            byte[] raw = secretKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivs = new IvParameterSpec(random.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivs);
            byte[] encrypted1 = Base64.decode(data, Base64.NO_WRAP);// 先用base64解密
            return new String(cipher.doFinal(encrypted1),"utf-8");
        } catch (Exception e) {
            return null;
        }
    }

}
