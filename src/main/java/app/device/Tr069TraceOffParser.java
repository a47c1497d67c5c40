/*
 * Command template that sends a fixed trace-off command and passes the reply to
 * CommandParseUtils.parseOk with "#" as its second argument.
 */
package app.device;

import java.text.ParseException;

public class Tr069TraceOffParser implements CommandTemplate {

    @Override
    public String buildCommand(Object... target) {
        return "sendcmd 71 trace tr069 off";
    }

    @Override
    public <V> V parseResponse(String s) throws ParseException {
        return CommandParseUtils.parseOk(s, "#");
    }
}
