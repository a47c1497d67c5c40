/*
 * Reads the transmit optical power and returns it as a formatted string taken from the first reply
 * line that mentions dBm. An empty reply, or one with no dBm line, throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class OpticalPowerCommand2 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");

            if (lines.length > 0) {
                for (String line : lines) {
                    if (line.contains("dBm")) {
                        String value;

                        // Any line containing "inf" or "-40" anywhere, for example "-40.00 dBm",
                        // is reported as "NA" instead of a number.
                        if (line.contains(("inf")) || line.contains("-40")) {
                            value = "NA";
                        } else {
                            String numberStr = CommandParseUtils.extractFirstNumber(line);
                            // If the dBm line carries no parseable number, parseFloat throws an
                            // unchecked exception instead of the ParseException below.
                            float floatValue = Float.parseFloat(numberStr);
                            // Gives three decimals and at least one integer digit, so 2.5 becomes
                            // "2.500" and -23.4567 becomes "-23.457".
                            DecimalFormat df = new DecimalFormat("##0.000");
                            value = df.format(floatValue);
                        }
                        return (V) value;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        String command = "laser power --txread";
        return command;
    }
}
