/*
 * Reads the TotalTcontNumber parameter through mdm getpv and returns it as a decimal String, with
 * "0" for a missing or non-numeric value.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取Tcont数量的命令
 */
public class TotalTcontCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] reviewLines = response.split("\r\n");
        for (String line : reviewLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Whitespace-only lines become empty after trimming and are skipped too.
            line = line.trim();
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Only the first Param value line is used; the value after = must pass
            // CommandParseUtils.isDigits.
            if (line.contains("Param value")) {
                String number = CommandParseUtils.extractValueAfter(line, "=", "");
                if (TextUtils.isEmpty(number)) {
                    return (V) String.valueOf(0);
                }
                number = number.trim();
                if (TextUtils.isEmpty(number) || !CommandParseUtils.isDigits(number)) {
                    return (V) String.valueOf(0);
                }
                // parseInt normalises the digits, e.g. 004 returns "4"; a value too large for int
                // makes it throw NumberFormatException to the caller.
                return (V) String.valueOf(Integer.parseInt(number));
            }
        }
        // Unlike an empty response, which throws, output lacking a Param value line yields "0".
        return (V) String.valueOf(0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.AniG.1.TotalTcontNumber";
    }
}
