/*
 * Reads the SnName user-info parameter, whose path is built from
 * RegisterProcessHolder.OUI_PREFIX_DEFAULT. It returns the text after "=" on the first "Param
 * value=" line.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetSnNameCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        if (TextUtils.isEmpty(r) == false) {
            for (String s : r.split("\r\n")) {
                if (TextUtils.isEmpty(s) == false) {
                    if (s.contains("Param value=")) {
                        s = CommandParseUtils.extractValueAfter(s, "=", "");
                        return (V) s;
                    }
                }
            }
        }
        // Reached for an empty reply and for one without a matching line, so both give the same
        // ParseException.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "mdm getpv InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.SnName";
    }
}
