/*
 * Sends the fixed "tcapi show DeviceInfo" query and turns its CRLF-separated key=value reply into
 * an ItmsAuthInfo holding manufacturer, model, software version and hardware version.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

public class DeviceInfoCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        ItmsAuthInfo result = new ItmsAuthInfo();
        if (TextUtils.isEmpty(responseLine))
            throw new ParseException("命令没有返回", 0);

        // Lines are matched by substring, not by prefix. Lines that match none of the four keys
        // are skipped, and a key seen twice keeps its last value.
        String[] responseList = responseLine.split("\r\n");
        for (String line : responseList) {
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("Manufacturer=")) {
                result.manufacturerOUI = CommandParseUtils.extractValueAfter(line, "=", "");
            } else if (line.contains("ModelName=")) {
                result.modelName = CommandParseUtils.extractValueAfter(line, "=", "");
            } else if (line.contains("CustomerSWVersion=")) {
                result.softwareVersion = CommandParseUtils.extractValueAfter(line, "=", "");
            } else if (line.contains("CustomerHWVersion=")) {
                result.hardwareVersion = CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }
        // This cast is unchecked, so the caller must expect an ItmsAuthInfo; otherwise a
        // ClassCastException appears where it assigns the result.
        return (V) result;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show DeviceInfo";
    }
}
