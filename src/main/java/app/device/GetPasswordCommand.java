/*
 * Asks the mdm tool for the connection request password and returns the text after "=" on the
 * first reply line containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetPasswordCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String src) throws ParseException {
        if (!TextUtils.isEmpty(src)) {
            // Lines are split on CRLF only, so a reply using bare LF is scanned as one line.
            String[] strs = src.split("\r\n");
            for (String s1 : strs) {
                if (!TextUtils.isEmpty(s1) && s1.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(s1, "=", "");
                }
            }
        }
        // Reached for an empty reply or when no line holds "Param value".
        throw new ParseException("命令没有返回", 0);
    }
}
