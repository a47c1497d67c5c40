/*
 * Sends addr show and takes the first reply line with exactly five colons as the WAN MAC, throwing
 * RuntimeException unless CommandRunner.isValidMac accepts the trimmed text.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;
import java.util.Locale;

public class WanMacCommand implements CommandTemplate {

    public static final String TAG = "kd";

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        if (!TextUtils.isEmpty(data)) {
            String[] lines = data.split("\r\n");
            for (String line : lines) {
                LogUtils2.logDebug(TAG, "wan mac:" + line);
                if (!TextUtils.isEmpty(line)) {
                    String[] mac_addrs = line.split(":");
                    if (mac_addrs.length == 6) {
                        String mac_tag = line.trim();
                        if (TextUtils.isEmpty(mac_tag) || !CommandRunner.isValidMac(mac_tag)) {
                            throw new RuntimeException("Mac不合法, mac-->" + mac_tag);
                        }

                        // The checked address is passed to CommandRunner.offsetMac with 10, and
                        // the result is uppercased.
                        mac_tag = CommandRunner.offsetMac(mac_tag, 10);
                        return (V) mac_tag.toUpperCase(Locale.ENGLISH);
                    }
                }
            }
        }
        // Empty replies, and replies without such a line, both end here.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "addr show";
    }
}
