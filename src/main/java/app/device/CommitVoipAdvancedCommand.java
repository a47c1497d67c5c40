package app.device;

import java.text.ParseException;

public class CommitVoipAdvancedCommand implements OnuCommand2 {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Success is judged by the "# " prompt marker.
        return ParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit VoIPAdvanced";
    }
}
