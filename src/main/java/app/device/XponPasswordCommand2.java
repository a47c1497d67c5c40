/*
 * Builds the shell command that sets the XPON password and checks the device's reply for success
 * against the "# " prompt. An empty reply throws a ParseException at offset 0.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class XponPasswordCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response))
            throw new ParseException("命令没有返回", 0);
        return (V) CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String password = (String) args[0];
        // An empty or null password is sent as a literal pair of double quotes. Any other password
        // is single-quoted.
        return String.format("prolinecmd xponpwd set %s", TextUtils.isEmpty(password) ? "\"\"" : shellQuote(password));
    }

    private static String shellQuote(String value) {
        // Each embedded single quote closes the quoting, adds an escaped quote and reopens it, so
        // it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
