/*
 * Reads the received optical power from "laser power --rxread". The first line mentioning dBm
 * decides the String result, and a reply without such a line throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class LaserRxPowerCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            if (lines.length > 0) {
                for (String line : lines) {
                    // Only the first dBm line is used, and any later lines are ignored.
                    if (line.contains("dBm")) {
                        String power;
                        // "inf" and -40 dBm mean no optical signal
                        if (line.contains("inf") ||
                                line.contains("-40")) {
                            power = "NA";
                        } else {
                            String rawPower = CommandParseUtils.extractFirstNumber(line);
                            // parseFloat throws NumberFormatException if the line holds no
                            // parsable number.
                            float fPower = Float.parseFloat(rawPower);
                            // The format keeps three decimals and at least one integer digit, so
                            // -18.2 becomes "-18.200" and 0.5 becomes "0.500".
                            DecimalFormat f = new DecimalFormat("##0.000");
                            power = f.format(fPower);
                        }
                        return (V) power;
                    }
                }

            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser power --rxread";
    }
    
}
