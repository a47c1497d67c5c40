/*
 * Reads the interface list from "addr show" and logs each line at debug level. The first line that
 * splits into exactly six colon-separated parts is trimmed and must pass isValidMac. That address
 * is offset by 10 with offsetMac and returned in upper case.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;
import java.util.Locale;

public class WanMacParser implements CommandTemplate {
    public static final String TAG = "ng";

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            LogUtils2.logDebug(TAG, "wan mac:" + line);
            // A six-part line that fails validation throws a RuntimeException rather than moving
            // on to later lines.
            if (!TextUtils.isEmpty(line) && line.split(":").length == 6) {

                String ssid = line.trim();
                if (!TextUtils.isEmpty(ssid) && CommandRunner.isValidMac(ssid)) {
                    // Locale.ENGLISH keeps the hex letters from being changed by locale-specific
                    // case rules.
                    return (V) (CommandRunner.offsetMac(ssid, 10).toUpperCase(Locale.ENGLISH));
                } else {
                    throw new RuntimeException("Mac不合法, mac-->" + ssid);
                }

            }
        }

        // Reached when no line has six colon-separated parts.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "addr show";
    }
}
