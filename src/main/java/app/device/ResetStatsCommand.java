package app.device;

import java.text.ParseException;

public class ResetStatsCommand implements OnuCommand2 {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Success is judged by the marker "SUCCESS".
        return ParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan resetstats";
    }
}
