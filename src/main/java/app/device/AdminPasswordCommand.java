/*
 * Reads the admin password parameter from the device: buildCommand emits an mdm getpv query for
 * UserInfo.Password under RegisterProcessHolder.OUI_PREFIX_DEFAULT, and parseResponse takes the
 * value from the first CRLF-separated line holding "Param value=".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AdminPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    String value = CommandParseUtils.extractValueAfter(line, "=", "");
                    // The marker EMPTY_STRI, matched case-insensitively, is returned as an empty
                    // string rather than as literal text.
                    if ("EMPTY_STRI".equalsIgnoreCase(value)) {
                        return (V) "";
                    }
                    return (V) value;
                }
            }
        }
        // Reached for null or empty input and when no line carries the value.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Password";
    }
}
