/*
 * Queries the ConnectionRequestUsername parameter through mdm getpv. It returns the text after "="
 * on the first reply line that contains "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ConnectionRequestUsernameCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            String[] results = data.split("\r\n");
            for (String line : results) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // Only the first matching line is used, and any later value lines are ignored.
                if (line.contains("Param value") && !TextUtils.isEmpty(line))
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }
        // An empty reply, or one with no "Param value" line, ends in a ParseException at offset 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
            return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername";
    }
}
