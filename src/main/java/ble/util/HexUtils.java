/*
 * Turns a byte array into lowercase two-digit hex, optionally separated by spaces, and returns
 * null for a null or empty array.
 */
package ble.util;

public class HexUtils {

    public static String toHexString(byte[] bytes, boolean space) {
        if (bytes != null && bytes.length >= 1) {
            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < bytes.length; ++i) {
                // Masking stops sign extension, so byte -1 prints as ff.
                int val = bytes[i] & 255;
                String hexString = Integer.toHexString(val);
                if (hexString.length() == 1) {
                    hexString = "0" + hexString;
                }

                sb.append(hexString);
                if (space) {
                    sb.append(" ");
                }
            }

            // trim drops the trailing space, so {0x0A, 0xFF} gives "0a ff".
            return sb.toString().trim();
        } else {
            return null;
        }
    }
}
