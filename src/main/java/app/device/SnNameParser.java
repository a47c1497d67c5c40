/*
 * Reads the SnName parameter with a fixed mdm getpv command and returns the text after "=" on the
 * first CRLF-separated line containing "Param value=".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SnNameParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String input) throws ParseException {
        if (!TextUtils.isEmpty(input)) {
            String[] lines = input.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        // Reached when the reply is empty or no line matched, with offset 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName";
    }
}
