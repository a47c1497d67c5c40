/*
 * Reads ServiceProvider through mdm getpv and returns the text after "=" on the first "Param
 * value" line. It throws ParseException on an empty reply or when no such line exists.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ServiceProviderCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        if (!TextUtils.isEmpty(data)) {
            String[] results = data.split("\r\n");
            for (String line : results) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains("Param value") && !TextUtils.isEmpty(line)) {
                    // The parsed float is not kept, but a failing parse here throws out of this
                    // method, rather than as a ParseException.
                    Float.parseFloat(CommandParseUtils.extractFirstNumber(line));
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ServiceProvider";
    }
}
