/*
 * Reads the XPON table and reports the link state as a Boolean: false when a LinkSta line's first
 * number contains a 0 digit, otherwise true.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class LinkStatusCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        return "tcapi show XPON".toString();
    }

    @Override
    public <V> V parseResponse(String string) throws ParseException {
        if (TextUtils.isEmpty(string)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strs;
        for (String str : (strs = string.split("\r\n"))) {
            if (!TextUtils.isEmpty(str)) {
                if (str.contains("LinkSta")) {
                    String status = CommandParseUtils.extractFirstNumber(str);
                    // The check is on the digit string, so both 0 and 10 give false; a missing
                    // LinkSta line or one with no number yields true.
                    if (!TextUtils.isEmpty(status) && status.contains("0")) {
                        return (V) Boolean.FALSE;
                    }
                }
            }
        }
        return (V) Boolean.TRUE;
    }
}
