/*
 * Reads the user password with a fixed mdm getpv command, taking the text after "=" on the first
 * line containing "Param value=".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class PasswordCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String reply) throws ParseException {
        if (!TextUtils.isEmpty(reply)) {
            String[] tLines = reply.split("\r\n");
            for (String s : tLines) {
                if (!TextUtils.isEmpty(s) && s.contains("Param value=")) {
                    String key = CommandParseUtils.extractValueAfter(s, "=", "");
                    // EMPTY_STRI in any letter case becomes an empty string; no matching line
                    // throws ParseException.
                    return (V) ("EMPTY_STRI".equalsIgnoreCase(key) ? "" : key);
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Password";
    }
}
