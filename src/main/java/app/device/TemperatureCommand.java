/*
 * Builds the laser temperature read command and returns, as V, the first number on the first
 * nonempty reply line containing a lowercase c. An empty reply, or no such line, raises
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class TemperatureCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) &&line.contains("c")) {
                    return (V) CommandParseUtils.extractFirstNumber(line);
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser temperature --read";
    }
}
