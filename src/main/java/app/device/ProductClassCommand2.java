/*
 * Reads the device's product class: buildCommand emits an mdm getpv query for
 * DeviceInfo.ProductClass, and parseResponse returns the text after "=" on the first
 * CRLF-separated line containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ProductClassCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // Returns on the first matching line; a response without one, or an empty
                    // response, ends in a ParseException.
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ProductClass";
    }
}
