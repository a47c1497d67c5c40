/*
 * Issues the fixed command that commits the VoIPAdvanced settings, and judges the reply with
 * CommandParseUtils.parseOk against the marker "# ".
 */
package app.device;

import java.text.ParseException;

public class CommitVoipAdvancedCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit VoIPAdvanced";
    }
}
