/*
 * Sends the fixed "sendcmd 71 trace oam off" command and judges the reply through
 * CommandParseUtils.parseOk with "#" as its marker.
 */
package app.device;

import java.text.ParseException;

public class TraceOamOffCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 trace oam off";
    }
}
