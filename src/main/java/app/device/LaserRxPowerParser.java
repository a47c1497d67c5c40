/*
 * Reads the optical receive power and returns it as text with three decimals. It returns "NA" when
 * the reading contains "inf" or "-40", and throws ParseException when the reply is empty or has no
 * dBm line.
 */
package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class LaserRxPowerParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        if (!TextUtils.isEmpty(raw) ){
            String[] lines = raw.split("\r\n");
            if (lines.length > 0){
                for (String line : lines){
                    // Only the first line containing dBm is used, because the method returns from
                    // inside the loop.
                    if (line.contains("dBm")){
                        String rawRxPower ;
                        String monitorRxPower ;
                        if (line.contains("inf") || line.contains("-40")) {
                            return (V) "NA";
                        }
                        rawRxPower = CommandParseUtils.extractFirstNumber(line);
                        // The pattern always prints three decimals and at least one integer digit,
                        // so 0.5 becomes "0.500". If the extracted text is not numeric, parseFloat
                        // throws NumberFormatException.
                        monitorRxPower = new DecimalFormat("##0.000").format(Float.parseFloat(rawRxPower));
                        return (V) monitorRxPower;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "laser power --rxread";
    }
}
