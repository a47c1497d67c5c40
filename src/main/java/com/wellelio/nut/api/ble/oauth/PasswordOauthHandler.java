/*
 * Runs the device password handshake for one connection by reacting to frames the device sends. A
 * random-number frame starts it: the handler keeps the four random bytes, derives a password from
 * the MAC and the global key, and writes it. A failed acknowledgement makes it retry once with the
 * default key. A default-key success writes the global password to the device, and the
 * acknowledgement of that write becomes the final result. mPwdType and mRandom carry the state
 * between frames, and the listener gets at most one outcome per path.
 */
package com.wellelio.nut.api.ble.oauth;

import android.util.Log;

import com.wellelio.nut.api.ble.NutDeviceController;
import com.wellelio.nut.api.ble.ZzzGattAttributes;
import com.wellelio.nut.api.ble.util.TypeConvertUtils;

import java.math.BigInteger;

/**
 * 整体流程：设备连接的时候，如果发现设备未认证就主动发送认证请求, 发出认证指令后会收到设备通知扩展Service，获取随机数
 * <p>
 * 获取到随机密码后，先使用Global密码认证，认证失败后，再使用Default密码认证
 * <p>
 * 如果使用Default密码认证成功，发送指令，修改设备密码为Global密码
 * <p>
 * 该类的对象使用完毕后，需要手动调用它的abort方法，防止内存泄露
 */
public class PasswordOauthHandler extends OauthHandler {
    private static final String TAG = PasswordOauthHandler.class.getSimpleName();

    /**
     * Command codes sit in the first byte of every frame. handleDeviceResponse dispatches incoming
     * frames on them, while WRITE_OAUTH and WRITE_PWD start outgoing frames.
     */
    private static final byte READ_ACK = 0x3;
    private static final byte READ_RANDOM = 0x1;
    private static final byte WRITE_OAUTH = 0x2;
    private static final byte WRITE_PWD = 0x04;
    private static final byte READ_PW_ACK = 0x05;
    /**
     * An acknowledgement counts as success only when its second byte equals this value.
     */
    private static final byte ACK_SUCCESS = (byte) 0x55;
    /**
     * 通知nut写入密码时数据的长度
     */
    private static final int OAUTH_WRITE_VALUE_LENGTH = 17;
    /**
     * These are the two values of mPwdType; handleDeviceResponse and retryOtherOAuthValue use them
     * to tell which key the pending acknowledgement answers.
     */
    private static final int TYPE_DEF_PWD = 2;
    private static final int TYPE_GLOBAL_PWD = 1;
    /**
     * Eight 0xFF bytes read as an unsigned number, used as the upper bound in calculateOAuthValue.
     */
    private static final byte[] LONG_MAX_VALUE = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};


    /**
     * 记录一下，此次使用的是哪一个密码认证
     */
    private int mPwdType = TYPE_GLOBAL_PWD;

    /**
     * 随机数值
     */
    private byte[] mRandom = null;


    /**
     * Set to null by abort, after which no result is delivered.
     */
    private OAuthDeviceResultListener mOAuthDeviceResultListener;

    public PasswordOauthHandler(NutDeviceController nutDeviceController, OAuthDeviceResultListener resultListener) {
        super(nutDeviceController);
        this.mOAuthDeviceResultListener = resultListener;
    }


    /**
     * 只用来检验长度，校验为4就返回true
     */
    private boolean isValidRandom(byte[] random) {
        return random != null && random.length == 4;
    }

    /**
     * Drops the leading command byte and keeps the next four, so {0x01, a, b, c, d} becomes {a, b,
     * c, d}. Frames shorter than five bytes give null.
     */
    private byte[] parseRandomData(byte[] randomValue) {
        if (randomValue == null || randomValue.length < 5) {
            return null;
        }
        byte[] newdata = new byte[4];
        System.arraycopy(randomValue, 1, newdata, 0, 4);
        return newdata;
    }

    private byte[] getFirstOAuthCalcResult(byte[] mac, byte[] random) {
        mPwdType = TYPE_GLOBAL_PWD;
        byte[] oauthCalcValue = getGlobalPwd(mac, random);
        return oauthCalcValue;
    }

    /**
     * Only one retry is made: a failure after the default key ends with false. If no random was
     * ever received, mRandom is null, getDefaultPwd returns null and oauthPwd reports false.
     */
    private void retryOtherOAuthValue(byte[] mac, byte[] random) {
        if (mPwdType == TYPE_GLOBAL_PWD) {
            mPwdType = TYPE_DEF_PWD;
            oauthPwd(getDefaultPwd(mac, random));
        } else {
            notifyOauthResult(false);
        }
    }


    private byte[] getDefaultPwd(byte[] macBytes, byte[] randomValue12) {
        if (OAuthUtils.isValidMac(macBytes) && isValidRandom(randomValue12)) {
            return calculateOAuthValue(macBytes, randomValue12, OAuthUtils.DEFAULT_KEY, OAuthUtils.DEFAULT_KEY);
        } else {
            Log.e(TAG, "getDefaultPwd(2): params is invalid");
            return null;
        }
    }


    private byte[] getGlobalPwd(byte[] macBytes, byte[] randomValue12) {
        if (OAuthUtils.isValidMac(macBytes) && isValidRandom(randomValue12)) {
            return calculateOAuthValue(macBytes, randomValue12, OAuthUtils.GLOBAL_KEY, OAuthUtils.GLOBAL_KEY);
        } else {
            Log.e(TAG, "getGlobalPwd(2): params is invalid");
            return null;
        }
    }


    /**
     * Both callers pass the same key as firstKey and secondKey. All values are read as unsigned
     * BigIntegers, so the sums cannot overflow.
     */
    private byte[] calculateOAuthValue(byte[] macBytes, byte[] randomValue4, byte[] firstKey, byte[] secondKey) {

        // The random bytes are reversed before reading, so they count as little-endian: {0x01,
        // 0x00, 0x00, 0x00} gives 1. The MAC is read big-endian.
        BigInteger random = new BigInteger(1, OAuthUtils.byteReverse(randomValue4));
        BigInteger bigIntegerMac = new BigInteger(1, macBytes);
        BigInteger bigIntegerKey1 = new BigInteger(1, firstKey);

        // step2
        BigInteger macAndRandom = bigIntegerMac.add(random);

        //step3
        BigInteger bigIntegerKey3 = new BigInteger(1, secondKey);
        BigInteger two = new BigInteger(1, new byte[]{0x02});
        // An odd key is kept as it is; an even key is replaced by key + key.
        BigInteger key3ForOdd = bigIntegerKey3.remainder(two).compareTo(BigInteger.ONE) == 0 ? bigIntegerKey3 : bigIntegerKey3.add(bigIntegerKey3);

        // step4
        BigInteger bigIntegerMax = new BigInteger(1, LONG_MAX_VALUE);
        BigInteger bigIntegerOperateKey1 = bigIntegerMax.subtract(bigIntegerKey3);

        // step5
        BigInteger useKey1;
        // When mac + random exceeds the bound minus the key, the excess is added to key1;
        // otherwise key1 is used unchanged.
        if (macAndRandom.compareTo(bigIntegerOperateKey1) == 1) {
            useKey1 = bigIntegerKey1.add(macAndRandom.subtract(bigIntegerOperateKey1));
        } else {
            useKey1 = bigIntegerKey1;
        }

        //step6
        BigInteger useKey3 = macAndRandom.add(key3ForOdd);

        // BigInteger.toByteArray returns a minimal two's-complement form, so the array lengths
        // vary with the values. sendOauthPwdToDevice needs at least 16 bytes from this result.
        byte[] oauthCalcValue = OAuthUtils.toBTEndian(useKey1.toByteArray(), useKey3.toByteArray());
        return oauthCalcValue;
    }

    @Override
    public void handleDeviceResponse(String macAddress, byte[] value) {
        Log.i(TAG, "handle auth result is " + TypeConvertUtils.byteArrayToHexString(value));
        // A null or empty frame is treated as a failed handshake.
        if (value == null || value.length == 0) {
            notifyOauthResult(false);
            return;
        }
        switch (value[0]) {

            case READ_PW_ACK:
                //修改设备密码的结果
                notifyOauthResult(value.length > 1 && value[1] == ACK_SUCCESS);
                break;
            case READ_ACK:
                //result == success
                if (value.length > 1 && value[1] == ACK_SUCCESS) { //使用Default密码认证成功后，设置设备为Global密码
                    // On a default-key success the final result waits for the READ_PW_ACK that
                    // answers the password write.
                    if (mPwdType == TYPE_DEF_PWD) {
                        setNewPwdToNutDevice();
                    } else {
                        notifyOauthResult(true);
                    }
                } else {
                    retryOtherOAuthValue(OAuthUtils.macToBytes(macAddress), mRandom);
                }
                break;
            case READ_RANDOM:
                // A random frame shorter than five bytes leaves mRandom null, the password null,
                // and the send then reports false.
                mRandom = parseRandomData(value);
                byte[] mac = OAuthUtils.macToBytes(macAddress);
                byte[] oauthPwd = getFirstOAuthCalcResult(mac, mRandom);
                oauthPwd(oauthPwd);
                break;
            // Frames with any other first byte are ignored.
            default:
        }
    }

    @Override
    public void abort() {
        // After this call sends return false and notifyOauthResult does nothing.
        mNutDeviceController = null;
        mOAuthDeviceResultListener = null;
    }

    private void oauthPwd(byte[] bytes) {
        if (!sendOauthPwdToDevice(WRITE_OAUTH, bytes)) {
            notifyOauthResult(false);
        }
    }

    private boolean sendOauthPwdToDevice(byte command, byte[] oauthPwdValue) {
        Log.i(TAG, String.format("send auth pwd to device command is %s pwd is %s", command, TypeConvertUtils.byteArrayToHexString(oauthPwdValue)));
        if (oauthPwdValue == null || mNutDeviceController == null) {
            return false;
        }
        // The password must have at least 16 bytes; only the first 16 are copied after the command
        // byte, and any extra bytes are dropped.
        if (oauthPwdValue.length < OAUTH_WRITE_VALUE_LENGTH - 1) {
            return false;
        }
        byte[] writeValue = new byte[OAUTH_WRITE_VALUE_LENGTH];
        writeValue[0] = command;
        System.arraycopy(oauthPwdValue, 0, writeValue, 1, 16);
        return mNutDeviceController.writeDeviceOAuthServiceValues(ZzzGattAttributes.OAUTH_WRITE_PWD, writeValue);
    }


    private boolean setNewPwdToNutDevice() {
        return sendOauthPwdToDevice(WRITE_PWD, OAuthUtils.getGlobalPwdValue());
    }

    private void notifyOauthResult(boolean result) {
        // Reads the field once, so a null left by abort suppresses the callback.
        OAuthDeviceResultListener resultListener = this.mOAuthDeviceResultListener;
        if (resultListener != null) {
            resultListener.onOAuthResult(mNutDeviceController, result);
        }
    }
}
