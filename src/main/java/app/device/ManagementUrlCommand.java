/*
 * Queries ManagementServer.URL with mdm getpv and returns the text after "=" on the first reply
 * line that contains "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class  ManagementUrlCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Map<String, String> keyValues = new HashMap<String, String>();
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("Param value")) {
                        // The first matching line wins, and later lines are not read.
                        return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                    }
                }
            }
        }
        // Reached for an empty reply, or when no line holds "Param value", with the ParseException
        // at offset 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... objects) {
       return "mdm getpv InternetGatewayDevice.ManagementServer.URL";
    }
}
