/*
 * Sends setmac 2 32769 and returns the MAC tag found between get tag: and tag end in the reply,
 * with spaces turned into colons and letters uppercased.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;
import java.util.Locale;

public class MacTagCommand implements CommandTemplate {
    public static final String TAG = "kc";

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        if (!TextUtils.isEmpty(data)) {
            LogUtils2.logDebug(TAG, "CMD:" + data);
            data = data.replace("\r\n", " ");
            int start = data.indexOf("get tag:");
            int end = data.indexOf("tag end");
            if ((start > -1) && (end > -1)) {
                // Adding 8 skips get tag:, so get tag: 0a 1b 2c tag end yields 0A:1B:2C; an inner
                // line break, already turned into a space, also becomes a colon.
                String mac = data.substring(start + 8, end);
                String mac_tag = mac.trim();
                mac_tag = mac_tag.replace(" ", ":");
                return (V) mac_tag.toUpperCase(Locale.ENGLISH);
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "setmac 2 32769";
    }
}
