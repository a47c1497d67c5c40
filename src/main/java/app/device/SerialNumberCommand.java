/*
 * Reads the serial number through tcapi and returns the first reply line made only of uppercase
 * letters and digits.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取设备厂家Sn 设备序列号命令 tcapi get DeviceInfo_devParaDynamic SerialNum
 */
public class SerialNumberCommand implements CommandTemplate{
    @Override
    public String buildCommand(Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic SerialNum";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            for (String line : response.split("\r\n")) {
                // The anchored pattern must match the whole line, so lines with spaces or
                // lowercase letters are skipped.
                String valueStr = CommandParseUtils.extractByRegex(line, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(valueStr)) {
                    return (V) valueStr;
                }
            }
        }
        // Reached on an empty reply, or when no line matches.
        throw new ParseException("命令没有返回", 0);

    }
}
