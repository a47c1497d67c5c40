/*
 * Reads the laser transmit bias and returns it as a string in milliamps, taken from the first
 * reply line that mentions uA.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class LaserTxBiasCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split("\r\n")) {
                // The first non-empty line containing "uA" wins. For example, a first number of
                // 1500 gives "1.5".
                if (!TextUtils.isEmpty(str2) && str2.contains("uA")) {
                    // bias current is reported in uA, returned in mA
                    return (V) ("" + (Float.parseFloat(CommandParseUtils.extractFirstNumber(str2)) / 1000.0f));
                }
            }
        }
        // Thrown both for an empty reply and for a reply with no uA line.
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "laser txbias --read";
    }
}
