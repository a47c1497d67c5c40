/*
 * Builds a setmac command from a prefix argument and lets CommandParseUtils.parseOk judge the
 * reply against "success".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetMacCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... args) {
        String prefix = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A null or empty prefix is rejected with a RuntimeException before any command is built.
        if (TextUtils.isEmpty(prefix)) {
            throw new RuntimeException("参数为空sn prefix");
        }
        // For example, prefix "ABC" yields "setmac 1 2176 ABC".
        return String.format("setmac 1 2176 %s", prefix);
    }

}
