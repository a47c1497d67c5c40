/*
 * Runs swversion and collects three facts from the reply lines into a DeviceInfo: the PON type,
 * the build timestamp (stored as extendVersion) and the hardware version.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

public class SoftwareVersionCommand3 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // GPON is the default, so a reply with no Customer Version line, or one containing neither
        // -11G- nor -11E-, still reports GPON.
        OnuConst.PonType ponType = OnuConst.PonType.GPON;
        String buildTime = null;
        String hardVersionStr = null;

        String[] lines = response.split("\r\n");
        for (String line : lines) {
            // The else-if chain tests each line only against the first key it contains. A key that
            // never appears leaves its field null in the DeviceInfo.
            if (line.contains("Customer Version")) {
                if (line.contains("-11G-")) {
                    ponType = OnuConst.PonType.GPON;
                } else if (line.contains("-11E-")) {
                    ponType = OnuConst.PonType.EPON;
                }
            } else if (line.contains("Build Timestamp")) {
                buildTime = CommandParseUtils.extractValueAfter(line, ":", "");
            } else if (line.contains("Hardware Version")) {
                hardVersionStr = CommandParseUtils.extractValueAfter(line, ":", "");
            }
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ponType = ponType;
        deviceInfo.extendVersion = buildTime;
        deviceInfo.hardwareVersion = hardVersionStr;

        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        String command = "swversion";
        return command;
    }
}
