/*
 * Reads ManufacturerOUI through tcapi and returns the first reply line that matches a run of
 * uppercase letters and digits. It throws ParseException when the reply is empty or no line
 * matches.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetManufacturerOuiCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        if (!TextUtils.isEmpty(data)) {
            String[] results = data.split("\r\n");
            for (String line : results) {
                // The pattern is anchored at both ends, so a line holding any other character,
                // such as a prompt, does not match.
                String value = CommandParseUtils.extractByRegex(line, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(value))
                    return (V) value;
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "tcapi get DeviceInfo_devParaDynamic ManufacturerOUI";
    }
}
