/*
 * Reads the ProductClass parameter through a fixed mdm getpv command and returns the text after
 * "=" on the first reply line containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class ProductClassParser implements CommandTemplate{
    @Override
    public <V> V parseResponse(String input) throws ParseException {
        new HashMap<>();
        if (!TextUtils.isEmpty(input)) {
            // Lines are split on CRLF; an empty reply or one with no matching line ends in a
            // ParseException at offset 0.
            String[] lines = input.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ProductClass";
    }
}
