/*
 * Queries the device manufacturer parameter. It returns what extractValueAfter gives for "=" on
 * the first line mentioning "Param value". A null or empty reply, or no such line, throws a
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ParamValueParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                return (V) CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Manufacturer";
    }
}
