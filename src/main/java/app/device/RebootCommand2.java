package app.device;

import java.text.ParseException;

public class RebootCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The reply is not examined: the prompt coming back means the ONU took the command.
        return (V) Boolean.TRUE;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "reboot";
    }
}
