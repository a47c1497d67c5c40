/*
 * Reads the manufacturer OUI with tcapi and returns the first reply line that matches, throwing
 * ParseException when no line does.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ManufacturerOuiCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                // The pattern is anchored at both ends, so it admits only a line made entirely of
                // upper-case letters and digits.
                String oui = CommandParseUtils.extractByRegex(line, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(oui)) {
                    return (V)oui;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic ManufacturerOUI";
    }
}
