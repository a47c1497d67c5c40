/*
 * Builds a tcapi command that sets the GPON ONU password as a single-quoted value, and checks the
 * reply with parseOk using the "# " marker.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * Sets the GPON ONU password.
 */
public class PasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String password = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A null or empty password throws before any command is built.
        if (TextUtils.isEmpty(password)) throw new RuntimeException("没有找到设置的loid参数值");
        return String.format("tcapi set GPON_ONU Password %s", shellQuote(password));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
