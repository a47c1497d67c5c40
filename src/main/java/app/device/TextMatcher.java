/*
 * Returns FALSE when text contains part and TRUE otherwise, cast to the caller's type V; null or
 * empty text throws a ParseException at offset 0.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 字符串是否不被包含
 */
public class TextMatcher extends CommandParseUtils {
    public static <V> V isNotContained(String text, String part) throws ParseException {
        if (TextUtils.isEmpty(text)) {
            throw new ParseException("没有返回值", 0);
        } else {
            return text.contains(part) ? (V) Boolean.FALSE : (V) Boolean.TRUE;
        }
    }
}
