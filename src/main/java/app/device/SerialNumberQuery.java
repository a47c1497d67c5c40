/*
 * Reads the dynamic device serial number and returns the first reply line that matches an
 * all-alphanumeric pattern.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 
 * 命令 tcapi get DeviceInfo_devParaDynamic SerialNum
 */
public class SerialNumberQuery implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String result) throws ParseException {
        if (!TextUtils.isEmpty(result)) {
            String[] lines = result.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                // The pattern is anchored at both ends, so the echoed command line, which contains
                // spaces, cannot match. Only a line of letters and digits alone is returned.
                String serialNumStr = CommandParseUtils.extractByRegex(lines[i], "^[A-Za-z0-9]+$");
                if (!TextUtils.isEmpty(serialNumStr)) {
                    return (V) serialNumStr;
                }
            }
        }

        throw new ParseException("命令没有返回", "".length());
    }

    @Override
    public String buildCommand(final Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic SerialNum";
    }

}
