/*
 * Turns space-separated hex tokens into a string, one char per token, e.g. "48 69" becomes "Hi".
 */
package app.device;

/**
 * 十六进制字符串转普通字符串工具类
 */
public class HexStringDecoder extends CommandParseUtils {


    public static String decodeHex(String hexString) {
        String[] splitArray = hexString.trim().split(" ");
        char[] c = new char[splitArray.length];
        int j = 0;
        for (String i : splitArray) {
            // Consecutive spaces produce empty tokens, which parseInt rejects with
            // NumberFormatException.
            c[j++] = (char) Integer.parseInt(i, 16);
        }
        return new String(c);
    }
}
