/*
 * Writes the manufacturer serial number through prolinecmd and checks the reply against the "# "
 * prompt marker.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SerialNumberCommand5 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String manufacturerSN = (String) CommandParseUtils.requireArgs(1, args)[0];

        // An empty serial is rejected here, before quoting, so shellQuote's pass-through of empty
        // values never applies to this command.
        if (TextUtils.isEmpty(manufacturerSN)) {
            throw new RuntimeException("manufacturerSN set error!");
        }

        String command = String.format("prolinecmd serialnum set %s", shellQuote(manufacturerSN));
        return command;
    }

    private static String shellQuote(String value) {
        if (value == null || value.isEmpty()) return value;
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
