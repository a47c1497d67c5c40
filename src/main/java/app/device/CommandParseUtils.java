/*
 * Static helpers that pull values out of device reply text: a 0x-prefixed hex number, the text
 * after a separator, the first signed decimal, a colon-separated MAC address or any regex match.
 * They also provide an OK/FAIL reply check and an argument-count guard. Most extractors return a
 * fallback when nothing matches, while parseHex, parseOk and requireArgs throw instead. The
 * command templates in this package call them to build commands and read replies.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandParseUtils {

    /**
     * 从HEX源字符串中解析HEX整数
     * @param hexSrc HEX源字符串，可以有非HEX的无关字符
     * @return 16进制数
     */
    public static long parseHex(String hexSrc) {
        Matcher matcher;
        String hex;
        // The token must start with 0x or 0X and sit on word boundaries, so "val=0x1A;" yields
        // "0x1A" but "a0x1A" gives no match; only the first such token counts.
        if (!TextUtils.isEmpty(hexSrc) && (matcher = Pattern.compile("\\b0[xX][0-9a-fA-F]+\\b").matcher(hexSrc)).find())
            hex = matcher.group();
        else
            hex = "";
        if (TextUtils.isEmpty(hex))throw new IllegalArgumentException("参数不合法:hexSrc-->" + hexSrc);
        // Once the prefix is stripped, "1A" parses in base 16 to 26; more hex digits than a long
        // can hold make Long.parseLong throw NumberFormatException.
        return Long.parseLong(hex.replaceAll("^0[x|X]", ""), 16);
    }
    /**
     * 解析“键=值”形式的行，返回分隔符之后的值
     * @param defaultValue 分割后不足两部分时的返回值
     */
    public static String extractValueAfter(String line, String key, String defaultValue) {
        // The key is used as a regular expression, and only the text between its first and second
        // match is returned, so "a=b=c" gives "b".
        String[] arr = line.split(key);// 按“=”分割
        if (arr.length < 2)
            return defaultValue;// 如果分割后不足两个部分，直接返回默认值
        return arr[1].trim();// 返回分割后的第二部分
    }

    /**
     * @param line
     * @return 提取第一个匹配的正负数字，未匹配时返回defaultOut
     */
    public static String extractNumber(String line, String defaultOut) {
        String resultString = defaultOut;
        if (!TextUtils.isEmpty(line)) {
            // Matches an optional minus, digits and an optional fraction, so "Rx -3.5 dBm, 7"
            // gives "-3.5".
            Pattern pattern = Pattern.compile("\\-?\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                resultString = matcher.group();
            }
        }
        return resultString;
    }
    /**
     * @param line
     * @return 提取第一个匹配的 正/负数字，未匹配时返回"0"
     */
    public static String extractFirstNumber(String line) {
        String resultString = "0";
        if (!TextUtils.isEmpty(line)) {
            Pattern pattern = Pattern.compile("\\-?\\d+(\\.\\d+)?");
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                resultString = matcher.group();
            }
        }
        return resultString;
    }

    /**
     * 判断字符串是否是纯数字
     * @param str
     * @return
     */
    public static boolean isDigits(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        // Empty input already returned false, so a match here means one or more ASCII digits.
        return pattern.matcher(str).matches();
    }

    public static <V> V parseOk(String data, String okString) throws ParseException {
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("没有返回值", 0);
        }
        V result;
        // The OK marker is tested first, so a reply holding both it and "FAIL" counts as success;
        // the Boolean is cast unchecked to whatever V the caller expects.
        if (data.contains(okString)) {
            result = (V) Boolean.valueOf(true);
        } else if (data.contains("FAIL")) {
            result = (V) Boolean.valueOf(false);
        } else {
            throw new ParseException("解析失败-->"+data, 0);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] requireArgs(int size, T... params) {
        // Returns the same array so callers can index it directly; a null array or fewer than size
        // elements throws.
        if (params == null || params.length < size)
            throw new RuntimeException("参数不合法");

        return params;
    }

    /**
     * 提取第一个MAC地址，未匹配时返回空
     * @param line
     * @return
     */
    public static String extractMac(String line) {
        String resultString = "";
        if (!TextUtils.isEmpty(line)) {
            String PATTERN = "([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}";
            Pattern pattern = Pattern.compile(PATTERN);
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                resultString = matcher.group();
            }
        }
        return resultString;
    }


    public static String extractByRegex(String line, String regex) {
        String resultString="";
        if(!TextUtils.isEmpty(line)){
            Pattern pattern=Pattern.compile(regex);
            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                resultString = matcher.group();
            }
        }
        return resultString;
    }

}
