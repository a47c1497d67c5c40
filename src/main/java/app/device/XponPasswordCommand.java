/*
 * Runs "prolinecmd xponpwd display" and returns the text after ":" on the first reply line that
 * contains "XponPwd:".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class XponPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("XponPwd:")) {
                        return (V) CommandParseUtils.extractValueAfter(line, ":", "");
                    }
                }
            }
        }
        // An empty reply, or one without an "XponPwd:" line, throws ParseException at offset 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "prolinecmd xponpwd display";
    }
}
