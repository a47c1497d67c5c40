/*
 * Reads the device's access type: buildCommand returns a fixed mdm getpv query, and parseResponse
 * returns what CommandParseUtils.extractValueAfter takes from after "=" on the first
 * CRLF-separated line containing "Param value", throwing ParseException when the response is empty
 * or has no such line.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AccessTypeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("Param value")) {
                        return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AccessType";
    }
}
