/*
 * Reads the software version with mdm getpv and returns the text after "=" on the first line
 * containing "Param value". A reply without such a line throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class SoftwareVersionCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        HashMap<String, String> datas = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            for (String line : response.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;
                if (line.contains("Param value")) {
                    // Only the first matching line counts, and an empty string is passed as the
                    // fallback value.
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SoftwareVersion";
    }
}
