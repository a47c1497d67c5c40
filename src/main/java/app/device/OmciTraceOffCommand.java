package app.device;

import java.text.ParseException;

public class OmciTraceOffCommand implements OnuCommand2 {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Success is judged by the "#" shell prompt in the response.
        return ParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "sendcmd 71 trace omci off";
    }
}
