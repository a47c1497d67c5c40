package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

public class LaserVoltageCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        if (!TextUtils.isEmpty(payload)) {
            String[] lines = payload.split("\r\n");
            int length = lines.length;
            for (int i = 0; i < length; i++) {
                String str = lines[i];
                if (!TextUtils.isEmpty(str) && str.contains("mV")) {
                    // Millivolts to volts
                    String digits = CommandParseUtils.extractFirstNumber(str);
                    float value = Float.parseFloat(digits)/((float)1000.0);
                    String voltageStr = new DecimalFormat("##0.000").format(value);
                    return (V) voltageStr;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser voltage --read";
    }
}
