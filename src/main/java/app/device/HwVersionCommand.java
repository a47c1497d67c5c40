/*
 * Issues an mdm getpv query for the hardware version and returns what
 * CommandParseUtils.extractValueAfter yields, with "=" as the marker, for the first reply line
 * containing "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * @description 获取硬件版本号
 */

public class HwVersionCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        if (TextUtils.isEmpty(data)) throw new ParseException("命令没有返回", 0);
        String[] square = data.split("\r\n");
        for (String td : square) {
            if (!TextUtils.isEmpty(td)) {
                if (td.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(td,"=","");
                }
            }
        }
        // Reached when no line contains "Param value", so such a reply fails the same way an empty
        // one does.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.HardwareVersion";
    }
}
