package com.galnelio.oa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the server: seal images come as Base64 of the AES/ECB/PKCS5 picture; what the app
 * sends encrypted goes as Base64 of AES/CBC/PKCS5 with the IV it sends beside it.
 */
public class AesEncryptUtils {

    /** Placeholder: the server's key is not in this code. */
    private static final String KEY = "YOUR_AES_KEY_16B";

    private static AesEncryptUtils instance;

    public static synchronized AesEncryptUtils getInstance() {
        if (instance == null) instance = new AesEncryptUtils();
        return instance;
    }

    /** text encrypted with the 16-character iv, as Base64. */
    public String encrypt(String text, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public Bitmap decryptBmp(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] image = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
