/*
 * Fetches the device serial number with mdm getpv. It returns, as a String, the text after "=" on
 * the first line that contains "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class GetSerialNumberCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(r)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Blank lines left by the CRLF split are skipped. If the reply has no Param value line,
        // the loop ends and a ParseException follows.
        for (String s : r.split("\r\n")) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (s.contains("Param value")) {
                return (V) CommandParseUtils.extractValueAfter(s, "=", "");
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SerialNumber";
    }
}
