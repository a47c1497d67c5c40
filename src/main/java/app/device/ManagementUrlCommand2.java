/*
 * Reads the management server URL: the first reply line containing Param value yields the text
 * after its =, and an empty reply, or one without such a line, throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class ManagementUrlCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        HashMap<String, String> vallues = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] lines = data.split("\r\n");

            // Later Param value lines are ignored.
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }

            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.URL";
    }

}
