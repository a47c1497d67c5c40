/*
 * Sends a fixed command that turns OMCI tracing on, and judges the reply through
 * CommandParseUtils.parseOk with the marker "#".
 */
package app.device;

import java.text.ParseException;

public class OmciTraceCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V v = CommandParseUtils.parseOk(response, "#");
        return v;
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 trace omci on";
    }
}
