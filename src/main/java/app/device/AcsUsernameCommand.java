/*
 * Builds the tcapi command that stores the ACS user name in the Cwmp_Entry node, with the name
 * single-quoted. The reply goes to parseOk with the "# " prompt marker.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AcsUsernameCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        String str = (String) CommandParseUtils.requireArgs(1, objArr)[0];
        // A null or empty name never reaches the command; it throws a RuntimeException instead.
        if (!TextUtils.isEmpty(str)) {
            return String.format("tcapi set Cwmp_Entry acsUserName %s", shellQuote(str));
        }
        throw new RuntimeException("user prefix");
    }

    private static String shellQuote(String s) {
        // s is never null here because buildCommand has already rejected empty and null names.
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
