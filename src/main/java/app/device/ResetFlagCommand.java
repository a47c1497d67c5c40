/*
 * Reads the ResetFlag parameter through mdm getpv and returns Boolean.TRUE only when the first
 * Param value line yields the number 1.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * ResetFlag指令，值为1时返回true
 */
public class ResetFlagCommand implements CommandTemplate {


    @Override
    public <V> V parseResponse(String response) throws ParseException {

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // An invalid-path reply anywhere in the output is reported as false, not as an error.
        if (response.contains("Invalid fullpath")) {
            return (V) Boolean.FALSE;
        }
        String[] reviewLines = response.split("\r\n");
        for (String line : reviewLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("Param value")) {
                String bool = CommandParseUtils.extractFirstNumber(line);
                // Exact comparison with "1", so e.g. 10 or 0 both give false.
                Boolean b = "1".equalsIgnoreCase(bool);
                return (V) b;
            }
        }

        // A non-empty response with no Param value line throws.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ResetFlag";
    }
}
