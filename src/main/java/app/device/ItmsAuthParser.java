/*
 * Runs a device-info query and fills an ItmsAuthInfo with model name, manufacturer OUI, software
 * version and hardware version. It reads the reply line by line, matching each line against
 * keywords.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

public class ItmsAuthParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        ItmsAuthInfo info = new ItmsAuthInfo();
        // An empty reply is rejected before any line is read.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] f = response.split("\r\n");
        for (String line : f) {
            // A line sets only the first field whose keyword it contains. The value is the part
            // after the colon, as extractValueAfter returns it. If a keyword appears on more than
            // one line, the last match wins.
            if (line.contains("ModelName")) {
                String ModelName = CommandParseUtils.extractValueAfter(line, ":", "");
                info.modelName = ModelName;
            }else if (line.contains("ManufacturerOUI")){
                String manufacturerOUI = CommandParseUtils.extractValueAfter(line, ":", "");
                info.manufacturerOUI = manufacturerOUI;
            }else if (line.contains("SoftwareVersion")){
                String softwareVersion= CommandParseUtils.extractValueAfter(line, ":", "");
                info.softwareVersion = softwareVersion;
            }
            else if (line.contains("HardwareVersion")){
                String hardwareVersion = CommandParseUtils.extractValueAfter(line, ":", "");
                info.hardwareVersion = hardwareVersion;
            }
        }
        // Keywords missing from the reply leave their fields at the ItmsAuthInfo defaults, so an
        // unrelated non-empty reply still returns an object.
        return (V) info;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getdevinfo";
    }
}
