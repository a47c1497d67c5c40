/*
 * Writes the manufacturer serial number with prolinecmd; the value must be non-empty and is
 * single-quoted for the shell.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SerialNumberCommand4 implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        String sn = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(sn))
            throw new RuntimeException("manufacturerSN set error!");
        // For example, SN12 is sent as prolinecmd serialnum set 'SN12'.
        return String.format("prolinecmd serialnum set %s", new Object[]{shellQuote(sn)});
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException  {
        // An empty reply is rejected here, before parseOk checks the reply against the "# "
        // prompt.
        if (TextUtils.isEmpty(responseLine))
            throw new ParseException("命令没有返回", 0);
        return (V) CommandParseUtils.parseOk(responseLine, "# ");
    }
}
