/*
 * Builds the setmac command that stores the SN password from the first argument, and treats a
 * reply containing "success" as done.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetSnPwdCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        return (V) CommandParseUtils.parseOk(r, "success");

    }

    @Override
    public String buildCommand(Object... oo) {
        String pwd = (String) CommandParseUtils.requireArgs(1, oo)[0];
        if (TextUtils.isEmpty(pwd)) {
            // A null or empty password is rejected before the value is trimmed.
            throw new RuntimeException("参数为空sn pwd");
        }
        String v = pwd.trim();
        // After trimming, a value of one character or less drops the argument. For example, " x "
        // gives plain "setmac 1 2178", while longer values are quoted.
        return v.length() > 1 ? String.format("setmac 1 2178 %s", shellQuote(v)) : "setmac 1 2178";
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
