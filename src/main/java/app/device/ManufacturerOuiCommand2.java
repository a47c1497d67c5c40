/*
 * Reads the ManufacturerOUI parameter with an mdm getpv command and returns, as a String, the text
 * after the equals sign on the first line containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class ManufacturerOuiCommand2 implements CommandTemplate
{
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(response)) {
            String[] s = response.split("\r\n");
            for (String temp : s) {
                if (!TextUtils.isEmpty(temp)&&temp.contains("Param value"))
                {
                    String result = CommandParseUtils.extractValueAfter(temp, "=", "");
                    // Returns on the first matching line; an empty reply or one without such a
                    // line falls through to the ParseException below.
                    return (V) result;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI";
    }
}
