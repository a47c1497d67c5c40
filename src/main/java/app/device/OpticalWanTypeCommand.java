/*
 * Reads the supported optical WAN types file and reports, as a Boolean, whether its text contains
 * "none".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class OpticalWanTypeCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "cat /proc/nvram/supported_optical_wan_types";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty or null reply yields false rather than an exception.
        if (TextUtils.isEmpty(response)) {
            return (V) Boolean.valueOf(false);
        }
        boolean isContain = response.contains("none");
        return (V) Boolean.valueOf(isContain);
    }
}
