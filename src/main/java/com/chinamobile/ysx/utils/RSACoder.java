package com.chinamobile.ysx.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 登录密码的 RSA 加密：用服务器的公钥加密，服务器用私钥解密
 */
public class RSACoder {

    /** 服务器公钥，X.509 编码的 Base64 */
    public static final byte[] PublicKey = ("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM1XynqSa0+z45EKCMmiKKAbpjq3Pcjt13CczXBmg/IxMpmnhF"
            + "QHUpcm9VNpyMXzSawdvmfhQHA6VUU7EoooC5UqIWj469D44HZF2/knVTAWU+rKUFG/JF/0LoSxWdH097pCE+Eds6PMWrC92JE34sc31IIQQR5mFMBbPb2NaVZQIDAQAB").getBytes();

    /**
     * @return data 用 publicKey 加密后的 Base64，失败时为 null
     */
    public static String getRsaPwd(byte[] data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
