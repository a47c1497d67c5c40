/*
 * Reads the device access type by sending an mdm getpv query for DeviceInfo.AccessType and
 * returning the text after "=" on the first reply line that contains "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AccessTypeCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            // Lines are split on CRLF, and the first matching line wins; an empty reply, or one
            // with no "Param value" line, ends in a ParseException at offset 0.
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
    public String buildCommand(Object... objects) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AccessType";
    }
}
