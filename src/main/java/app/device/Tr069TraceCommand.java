/*
 * Sends the command that turns TR-069 tracing on, ignoring any arguments, and checks the reply for
 * the "#" marker through parseOk.
 */
package app.device;

import java.text.ParseException;

public class Tr069TraceCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 trace tr069 on";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }
}
