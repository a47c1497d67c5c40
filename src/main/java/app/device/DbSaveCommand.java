/*
 * Sends a fixed DB save command, whatever params are given, and passes the reply with "#" to
 * CommandParseUtils.parseOk.
 */
package app.device;

import java.text.ParseException;

public class DbSaveCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String input) throws ParseException {
        return CommandParseUtils.parseOk(input, "#");
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 1 DB save";
    }
}
