/*
 * Sends the restore-default command and counts it as done only when parseOk finds "restore default
 * success" in the reply.
 */
package app.device;

import java.text.ParseException;

public class RestoreDefaultCommand3 implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd restore default";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "restore default success");
    }
}
