/*
 * Formats bytes as lowercase two-digit hex, optionally separated by single spaces.
 */
package app.ble.util;

public class HexUtils {
    public static String toHexString(byte[] bytes, boolean blank) {
        // Null or empty input gives null here, whereas AesCrypt.bytesToHexString gives "".
        if (bytes == null || bytes.length < 1)
            return null;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hexStr = Integer.toHexString(bytes[i] & 0xFF);
            if (hexStr.length() == 1)
                hexStr = '0' + hexStr;
            result.append(hexStr);
            if (blank)
                result.append(" ");
        }
        // trim drops the trailing space, so {0x0A, 0xFF} with blank gives "0a ff".
        return result.toString().trim();
    }
}
