/*
 * Queries PON link state and parses the optical Tx and Rx power lines into an OpticalPower,
 * storing the value CommandParseUtils.extractFirstNumber returns for each line. Readings
 * containing "-40" are stored as "NA", as are Tx readings containing "Los"; a missing line leaves
 * that field unset.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.ParseException;

public class PonStateCommand implements CommandTemplate {
    /**
     * Optical RxPower  : -29.98 dBm
     * Optical TxPower  : 2.71 dBm
     */
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Created before the empty check, but an empty response throws ParseException instead of
        // returning this object.
        OpticalPower power = new OpticalPower();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (line.contains("Optical TxPower")) {
                String value = CommandParseUtils.extractFirstNumber(line);
                // Any value whose text contains -40, such as -40.00, becomes NA.
                if (value.contains("-40") || value.contains("Los")) {
                    value = "NA";
                }
                power.setTxPower(value);
            } else if (line.contains("Optical RxPower")) {
                String value = CommandParseUtils.extractFirstNumber(line);
                if (value.contains("-40")) {
                    value = "NA";
                }
                power.setRxPower(value);
            }
        }
        // Returned even when neither power line appears in the response.
        return (V) power;
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
