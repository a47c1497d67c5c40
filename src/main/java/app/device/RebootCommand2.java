package app.device;

import java.text.ParseException;

public class RebootCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Always returns null; the reply to reboot is never inspected.
        return null;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "reboot";
    }
}
