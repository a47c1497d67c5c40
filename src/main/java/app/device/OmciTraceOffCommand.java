/*
 * Sends the fixed command that turns OMCI tracing off and checks the reply with parseOk using the
 * "#" marker, which has no trailing space.
 */
package app.device;

import java.text.ParseException;

public class OmciTraceOffCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "sendcmd 71 trace omci off";
    }
}
