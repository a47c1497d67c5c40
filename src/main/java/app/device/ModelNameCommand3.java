/*
 * Reads the device model name with a fixed mdm getpv command; any arguments are ignored.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class ModelNameCommand3 implements CommandTemplate {

    public ModelNameCommand3() {
    }

    @Override
    public <V> V parseResponse(String reply) throws ParseException {
        HashMap<String, String> tMap = new HashMap<>();
        if (!TextUtils.isEmpty(reply)) {
            String[] tLines = reply.split("\r\n");
            for (String line : tLines) {
                // The first non-empty line containing "Param value" supplies the text after "=".
                // An empty reply or no such line throws ParseException at offset 0.
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ModelName";
    }
}
