/*
 * Parses the pondbg link-state output into an OtherStatistics that holds the optical temperature,
 * supply voltage and bias current. Each value is the first number on its labelled line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.ParseException;

public class OpticalStatsCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        OtherStatistics info = new OtherStatistics();
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("\r\n");
            for (String line : split) {
                // Each line sets at most one field. A later line with the same label overwrites
                // the earlier value, and a label that never appears leaves its field at the
                // OtherStatistics default.
                if (line.contains("Optical Temperature")) {
                    String value = CommandParseUtils.extractFirstNumber(line);
                    info.setTemperature(value);
                } else if (line.contains("Optical SupplyVoltage")) {
                    String value = CommandParseUtils.extractFirstNumber(line);
                    info.setVoltage(value);
                } else if (line.contains("Optical BiasCurrent")) {
                    String value = CommandParseUtils.extractFirstNumber(line);
                    info.setBias(value);
                }
            }
            // A non-empty reply always produces a result, even if no label matched. Only an empty
            // reply throws.
            return (V) info;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
