/*
 * Converts a command's text reply into a Boolean by looking for an error marker; an empty or null
 * reply raises ParseException at offset 0.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class BoolResultParser extends CommandParseUtils {
    /**
     * 结果为空时抛出异常；发现错误标记的字符串就返回FALSE，否则返回TRUE
     */

    public static <V> V parseContains(String result, String errStr) throws ParseException {
        boolean flag;
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("没有返回值", 0);
        } else if (result.contains(errStr)) {
            flag = false;
        } else {
            flag = true;
        }
        // V must be Boolean at the call site.
        return (V) Boolean.valueOf(flag);
    }
}
