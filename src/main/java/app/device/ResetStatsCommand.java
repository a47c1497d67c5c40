/*
 * Sends the fixed command ctwan resetstats and judges the reply with CommandParseUtils.parseOk
 * against the marker "SUCCESS".
 */
package app.device;

import java.text.ParseException;

public class ResetStatsCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan resetstats";
    }
}
