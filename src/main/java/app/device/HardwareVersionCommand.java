/*
 * Queries AdditionalHardwareVersion through mdm getpv and reduces the first "Param value" line to
 * an Integer code.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 功能:
 * 获取硬件版本
 */
public class HardwareVersionCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // Example: a line containing 968385GSP gives 1000, one containing only
                    // 68385ESFU gives 100, any other value gives -1; the first test wins.
                    return (V) Integer.valueOf(line.contains("968385GSP") ? 1000 : line.contains("68385ESFU") ? 100 : -1);
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion";
    }
}
