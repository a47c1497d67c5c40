/*
 * Builds the fixed command that switches the trace table list on, and checks its reply with
 * CommandParseUtils.parseOk using "#".
 */
package app.device;

import java.text.ParseException;

public class TraceTableCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 trace tablelist " + "on";
    }

    @Override
    public <V> V parseResponse(String msg) throws ParseException {
        return (V) CommandParseUtils.parseOk(msg, "#");
    }
}
