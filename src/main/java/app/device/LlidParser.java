/*
 * Opens a shell, asks eponctl for LLID 0, then exits. The first reply line containing "llid:" is
 * split on single spaces, and the second token is passed to extractValueAfter with ":". A matching
 * line with only one token is skipped. No usable line throws a ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class LlidParser implements CommandTemplate {


    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("llid:")) {
                String[] strs = line.split(" ");
                if (strs.length >= 2) {
                    return (V) CommandParseUtils.extractValueAfter(strs[1], ":", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sh\r\neponctl llid 0\r\nexit";
    }
}
