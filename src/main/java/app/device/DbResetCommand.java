/*
 * Fixed reset command that ignores its arguments; the reply goes to CommandParseUtils.parseOk with
 * the "#" marker.
 */
package app.device;

import java.text.ParseException;

public class DbResetCommand implements CommandTemplate {

    public DbResetCommand() {
    }

    @Override
    public <V> V parseResponse(String reply) throws ParseException {
        return CommandParseUtils.parseOk(reply, "#");
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 1 DB rreset";
    }
}
