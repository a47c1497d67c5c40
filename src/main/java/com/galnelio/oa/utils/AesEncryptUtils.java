package com.galnelio.oa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES for what the server sends encrypted: seal images come as Base64 of the AES/ECB/PKCS5 picture. */
public class AesEncryptUtils {

    /** Placeholder: the server's key is not in this code. */
    private static final String KEY = "YOUR_AES_KEY_16B";

    private static AesEncryptUtils instance;

    public static synchronized AesEncryptUtils getInstance() {
        if (instance == null) instance = new AesEncryptUtils();
        return instance;
    }

    public Bitmap decryptBmp(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] image = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
