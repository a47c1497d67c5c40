/*
 * Reads the ManagementServer username with mdm getpv. The value is taken after "=" on the first
 * line that contains "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ManagementUsernameQuery implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(result)) {
            String[] lines = result.split("\r\n");
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // Only the first such line is used. A reply with no such line, or an empty reply,
                // ends in the ParseException below.
                if (line.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", "".length());
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Username";
    }
}
