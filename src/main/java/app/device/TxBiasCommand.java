/*
 * Builds the laser TX bias read command and returns, as a String, the first number on the first
 * line containing uA divided by 1000, so 1520 uA becomes "1.52". An empty reply, or no such line,
 * raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class TxBiasCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("uA")) {
                    return (V) (Float.parseFloat(CommandParseUtils.extractFirstNumber(line)) / 1000.00f + "");
                }
            }
        }

        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser txbias --read";
    }
}
