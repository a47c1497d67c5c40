/*
 * Asks the mdm tool for ManagementServer.Username and returns the text after "=" on the first
 * reply line containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class GetUsernameCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Username";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String src) throws ParseException {
        HashMap<String, String> infoStr = new HashMap<>();
        // An empty or null reply fails here at once; a non-empty reply without a "Param value"
        // line fails after the scan.
        if (TextUtils.isEmpty(src)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines are split on CRLF only, so a reply using bare LF is searched as a single line.
        String[] strs = src.split("\r\n");
        for (String s1 : strs) {
            if (!TextUtils.isEmpty(s1)) {
                if (s1.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(s1, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
