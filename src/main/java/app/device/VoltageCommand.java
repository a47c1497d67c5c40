/*
 * Reads the laser voltage and returns it in volts as text with three decimals, taken from the
 * first reply line containing "mV".
 */
package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * @description 获取电压
 */

public class VoltageCommand implements CommandTemplate {
    @Override
    public  <V> V parseResponse(String data) throws ParseException {
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] square = data.split("\r\n");
        for (String td : square) {
            if (!TextUtils.isEmpty(td)) {
                if (td.contains("mV")) {
                    String rs = CommandParseUtils.extractFirstNumber(td);
                    // Divides the millivolt reading by 1000, so "3300" becomes 3.3 and formats as
                    // "3.300". A non-numeric extract makes parseFloat throw NumberFormatException.
                    float rsFloat = Float.parseFloat(rs) / 1000;
                    DecimalFormat decimalFormat = new DecimalFormat("##0.000");
                    rs = decimalFormat.format(rsFloat);
                    return (V) rs;
                }
            }
        }
        // A reply with no "mV" line fails the same way as an empty reply.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser voltage --read";
    }
}
