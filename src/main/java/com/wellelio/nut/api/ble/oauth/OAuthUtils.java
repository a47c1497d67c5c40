package com.wellelio.nut.api.ble.oauth;

/**
 * Helpers of the password-mode OAuth. The two vendor keys are not in the repo and none is made
 * up: they stay empty, so only default-mode tags (NewOauthHandler) authenticate.
 */
public class OAuthUtils {

    public static final byte[] DEFAULT_KEY = new byte[0];
    public static final byte[] GLOBAL_KEY = new byte[0];

    /** Six bytes, not all zero. */
    public static boolean isValidMac(byte[] mac) {
        if (mac == null || mac.length != 6) {
            return false;
        }
        for (byte b : mac) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    /** "AA:BB:CC:DD:EE:FF" to its six bytes. */
    public static byte[] macToBytes(String mac) {
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    public static byte[] byteReverse(byte[] value) {
        byte[] reversed = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            reversed[i] = value[value.length - 1 - i];
        }
        return reversed;
    }

    /** Two unsigned big-endian numbers as 8 little-endian bytes each (16 bytes). */
    public static byte[] toBTEndian(byte[] first, byte[] second) {
        byte[] out = new byte[16];
        for (int i = 0; i < 8; i++) {
            out[i] = i < first.length ? first[first.length - 1 - i] : 0;
            out[8 + i] = i < second.length ? second[second.length - 1 - i] : 0;
        }
        return out;
    }

    public static byte[] getGlobalPwdValue() {
        return toBTEndian(GLOBAL_KEY, GLOBAL_KEY);
    }
}
