/*
 * Sends the fixed factory-restore command without reading any arguments, and passes the reply to
 * parseOk with the "restore default success" text.
 */
package app.device;

import java.text.ParseException;

public class RestoreDefaultCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd restore default";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "restore default success");
    }
}
