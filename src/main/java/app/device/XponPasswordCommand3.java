/*
 * Reads the xPON password with prolinecmd and returns the text after the colon on the first line
 * containing "XponPwd:".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * Reads the xPON password.
 */
public class XponPasswordCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        if (TextUtils.isEmpty(str)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = str.split("\r\n");
        for (String lineStr : lines) {
            if (TextUtils.isEmpty(lineStr)) continue;
            if (lineStr.contains("XponPwd:")) {
                return (V) CommandParseUtils.extractValueAfter(lineStr, ":", "");
            }
        }

        // The same exception is thrown for an empty reply and for a reply without an XponPwd:
        // line, so callers can't tell the two apart.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd xponpwd display";
    }

}
