/*
 * Reads the ResetFlag parameter with mdm getpv and reports whether it equals 1.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetResetFlagCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        if (TextUtils.isEmpty(r)) {
            throw new ParseException("命令没有返回", 0);
        }
        // An "Invalid fullpath" reply reads as false rather than as an error.
        if  (r.contains("Invalid fullpath")) {
            return (V) (Boolean) false;
        }

        for (String s : r.split("\r\n")) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // Only the first Param value line is used; its first number is compared with "1", so
            // "1" gives true and "0" gives false.
            if (s.contains("Param value")) {
                String value = CommandParseUtils.extractFirstNumber(s);
                return (V) (Boolean) "1".equalsIgnoreCase(value);
            }
        }
        // An empty reply and a reply with no Param value line end in the same ParseException.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ResetFlag";
    }
}
