/*
 * Static helpers that convert between MAC strings, six-byte MAC arrays, numeric device IDs, hex
 * strings and int or long byte arrays. Every multi-byte conversion here is big-endian: byte 0
 * holds the most significant bits. A device ID is the six MAC bytes read as an unsigned number,
 * and convertMacAddressToDeviceId and convertDeviceIdToMacAddress are inverse paths built on the
 * byte-array helpers below.
 */
package com.wellelio.nut.api.ble.util;

import android.text.TextUtils;

/**
 * 类型转换工具类
 */
public class TypeConvertUtils {
    private TypeConvertUtils() {

    }

    public static boolean isEmpty(byte[] bytes) {
        return (bytes == null || bytes.length == 0);
    }

    /**
     * 将 MAC地址（形如“11:22:33:44:55:66”）转换为设备ID（unsigned long 型, 形如“233569177794”）
     *
     * @param macAddress MAC地址
     * @return 设备ID
     */
    public static String convertMacAddressToDeviceId(String macAddress) {
        // A null or empty address gives null rather than throwing.
        if (TextUtils.isEmpty(macAddress)) {
            return null;
        }
        // For example, "00:00:00:00:01:02" becomes the bytes {0, 0, 0, 0, 1, 2}, then 258, and
        // then "258".
        long result = convertByteArrayToLong(convertMacAddressToBytes(macAddress));
        if (result == -1) {
            return null;
        }
        return String.valueOf(result);
    }


    /**
     * 将设备ID（unsigned long 型, 形如“233569177794”）转换为 MAC地址（形如“11:22:33:44:55:66”）
     *
     * @param deviceId 设备ID
     * @return MAC地址
     */
    public static String convertDeviceIdToMacAddress(long deviceId) {
        byte[] macBytes = convertDeviceIdToByteArray(deviceId);

        if (macBytes == null) {
            return "";
        }
        String macAddress = "";
        // Each byte becomes two hex digits joined by colons and is then upper-cased, so 258 gives
        // "00:00:00:00:01:02".
        for (int i = 0; i < macBytes.length; i++) {
            String string = Integer.toHexString(macBytes[i] & 0xFF);
            if (string.length() == 1) {
                string = "0" + string;
            }
            if (i == 0) {
                macAddress = string;
            } else {
                macAddress += (":" + string);
            }
        }
        return macAddress.toUpperCase();
    }

    /**
     * 将设备ID（unsigned long 型）转换为 byte数组
     *
     * @param deviceId 数字类型的设备ID
     * @return bytes 字节流
     */
    public static byte[] convertDeviceIdToByteArray(long deviceId) {
        // Only the low 48 bits of deviceId are kept; higher bits are dropped.
        byte[] bytes = new byte[6];
        bytes[5] = (byte) (0xff & deviceId);
        bytes[4] = (byte) ((0xff00 & deviceId) >> 8);
        bytes[3] = (byte) ((0xff0000 & deviceId) >> 16);
        bytes[2] = (byte) ((0xff000000 & deviceId) >> 24);
        bytes[1] = (byte) ((0xff00000000L & deviceId) >> 32);
        bytes[0] = (byte) ((0xff0000000000L & deviceId) >> 40);
        return bytes;
    }

    /**
     * 将byte数组转换为设备ID（unsigned long 型）
     * <p>
     * 该方法支持字节数不超过8个的byte数组，若大于则返回-1
     *
     * @param bytes 字节流
     * @return 数字类型的设备ID
     */
    public static long convertByteArrayToLong(byte[] bytes) {
        // An empty array yields 0.
        long value = 0;
        if (bytes.length > 8) {
            return -1;
        }
        // k counts bytes from the end of the array, so the last byte lands in the lowest bits:
        // {0x01, 0x02} gives 0x0102 = 258.
        for (int i = bytes.length - 1, k = 0; i >= 0; i--, k++) {
            switch (k) {
                case 0: {
                    value |= ((long) (0xff & bytes[i]));
                    break;
                }
                case 1: {
                    value |= ((long) (0xff & bytes[i])) << 8;
                    break;
                }
                case 2: {
                    value |= ((long) (0xff & bytes[i])) << 16;
                    break;
                }
                case 3: {
                    value |= ((long) (0xff & bytes[i])) << 24;
                    break;
                }
                case 4: {
                    value |= ((long) (0xff & bytes[i])) << 32;
                    break;
                }
                case 5: {
                    value |= ((long) (0xff & bytes[i])) << 40;
                    break;
                }
                case 6: {
                    value |= ((long) (0xff & bytes[i])) << 48;
                    break;
                }
                case 7: {
                    value |= ((long) (0xff & bytes[i])) << 56;
                    break;
                }
                default:
                    break;
            }
        }
        return value;
    }

    /**
     * 将long字节码转换为byte数组
     */
    public static byte[] convertLongToByteArray(long number) {
        // The loop fills the array from the end, shifting the number right by eight each time, so
        // 258 gives {0, 0, 0, 0, 0, 0, 1, 2}.
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) ((0xff & number));
            number >>= 8;
        }
        return bytes;
    }

    /**
     * 将MAC地址转换为字节码
     *
     * @param macAddress mac地址
     * @return 字节码byte数组
     */
    public static byte[] convertMacAddressToBytes(String macAddress) {
        byte[] bytes = new byte[6];
        // Each colon-separated part is parsed as hex. Fewer than six parts leave trailing zero
        // bytes, more than six throw ArrayIndexOutOfBoundsException, a non-hex part throws
        // NumberFormatException, and a null address throws NullPointerException.
        String[] array = macAddress.split(":");
        for (int i = 0; i < array.length; i++) {
            bytes[i] = (byte) Integer.parseInt(array[i], 16);
        }
        return bytes;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes 字节数组
     * @return 16进制字符串
     */
    public static String byteArrayToHexString(byte[] bytes) {

        // A null array gives "". Digits come out lower-case with no separator, so {0x0A, 0xFF}
        // gives "0aff".
        String macSerial = "";
        if (bytes == null) {
            return macSerial;
        }

        for (int i = 0; i < bytes.length; i++) {
            String stmp = Integer.toHexString(bytes[i] & 0xFF);
            if (stmp.length() == 1) {
                stmp = "0" + stmp;
            }
            macSerial += stmp;
        }
        return macSerial;//返回的是String类型
    }


    public static byte[] hexStringToByteArray(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        // Upper-casing lets charToByte match lower-case input. Pairs are read from the start and
        // an odd final character is ignored, so "0a1B" gives {0x0A, 0x1B}.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] data = new byte[length];
        for (int i = 0; i < length; ++i) {
            int pos = i * 2;
            data[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return data;
    }

    private static byte charToByte(char c) {
        // Characters outside 0-9 and A-F give -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static int byteArrayToInt(byte[] bArray) {
        // Four bytes are read as a signed int, because the first byte is not masked. Two bytes
        // give an unsigned value from 0 to 65535, and any other length gives 0. For example,
        // {0x01, 0x02} gives 258.
        if (bArray.length == 4) {
            return ((bArray[0] << 24) | ((bArray[1] & 0xff) << 16) | ((bArray[2] & 0xff) << 8) | (bArray[3] & 0xff));
        } else if (bArray.length == 2) {
            return ((bArray[0] & 0xff) << 8) | (bArray[1] & 0xff);
        } else {
            return 0;
        }
    }

    public static byte[] intToBytes(int value) {
        byte[] byte_num = new byte[4];
        // The layout matches what byteArrayToInt reads for four bytes, so 258 becomes {0, 0, 1, 2}
        // and converts back to 258.
        byte_num[0] = (byte) (value >> 24);
        byte_num[1] = (byte) (value >> 16);
        byte_num[2] = (byte) (value >> 8);
        byte_num[3] = (byte) (value);
        return byte_num;
    }

}
