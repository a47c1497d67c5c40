/*
 * Sends the fixed command "ctwan resetstats" and decides success with parseOk using the "SUCCESS"
 * marker.
 */
package app.device;

import java.text.ParseException;

public class ResetWanStatsCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "ctwan resetstats";
    }
}
