/*
 * Runs the DDMI query and reads the optical module readings out of its CRLF-separated reply into
 * one OtherStatistics object. Only lines naming temperature, supply voltage or bias current are
 * used; any other line is ignored. If a key appears on more than one line, the last one wins.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DdmiQueryCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ddmi";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        OtherStatistics otherStatistics = new OtherStatistics();
        
        // An empty reply is rejected before any parsing, so callers never get a blank statistics
        // object for a silent device.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            
            if (line.contains("temperature:")) {
                String value = CommandParseUtils.extractFirstNumber(line);
                otherStatistics.setTemperature(value);
            } else if (line.contains("supplyVoltage:")) {
                float rawVoltage = Float.parseFloat(CommandParseUtils.extractFirstNumber(line));
                // The raw figure is scaled down by 1000 and kept to three decimals, so a line
                // reading 3300 gives "3.300". A value that is not a number makes parseFloat throw,
                // not ParseException.
                float voltage = rawVoltage / 1000f;
                String finalVoltage = new DecimalFormat("##0.000").format(voltage);
                otherStatistics.setVoltage(finalVoltage);
            } else if (line.contains("txBiasCurrent:")) {
                String biasValue = CommandParseUtils.extractFirstNumber(line);
                otherStatistics.setBias(biasValue);
            }
        }
        
        return (V) otherStatistics;
    }
}
