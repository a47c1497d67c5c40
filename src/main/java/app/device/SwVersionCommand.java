/*
 * Sends swversion and builds a DeviceInfo from the reply's labelled lines. The PON type comes from
 * the Customer Version line, where "-11G-" means GPON and "-11E-" means EPON. extendVersion and
 * hardwareVersion take the text after ":" on the Build Timestamp and Hardware Version lines.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

public class SwVersionCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // GPON is the default, kept when no Customer Version line has either marker.
        OnuConst.PonType gpon = OnuConst.PonType.GPON;
        String[] lines = response.split("\r\n");
        // Left null when the reply has no Build Timestamp or Hardware Version line.
        String build = null;
        String hw = null;
        for (String line : lines) {
            // Each label is checked on every line, so a later matching line overrides an earlier
            // one.
            if (line.contains("Customer Version")) {
                if (line.contains("-11G-")) {
                    gpon = OnuConst.PonType.GPON;
                } else if (line.contains("-11E-")) {
                    gpon = OnuConst.PonType.EPON;
                }
            } else if (line.contains("Build Timestamp")) {
                build = CommandParseUtils.extractValueAfter(line, ":", "");
            } else if (line.contains("Hardware Version")) {
                hw = CommandParseUtils.extractValueAfter(line, ":", "");
            }
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ponType = gpon;
        deviceInfo.extendVersion = build;
        deviceInfo.hardwareVersion = hw;
        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        return "swversion";
    }
}
