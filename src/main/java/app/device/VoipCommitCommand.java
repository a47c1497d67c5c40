/*
 * Sends a tcapi commit of VoIPBasic, ignoring any arguments, and passes the reply to
 * CommandParseUtils.parseOk with "# " as the second argument.
 */
package app.device;

import java.text.ParseException;

public class VoipCommitCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit VoIPBasic";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
