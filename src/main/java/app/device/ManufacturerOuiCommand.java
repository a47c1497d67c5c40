/*
 * Reads the device's manufacturer OUI through mdm getpv and returns the text after "=" on the
 * first "Param value" line.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class ManufacturerOuiCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split("\r\n")) {
                // The first non-empty line containing "Param value" is used; any later ones are
                // ignored.
                if (!TextUtils.isEmpty(str2) && str2.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(str2, "=", "");
                }
            }
        }
        // Thrown for an empty reply and also when no "Param value" line is present.
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI";
    }
}
