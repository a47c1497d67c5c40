package app.device;

import java.text.ParseException;

public class RebootCommand5 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Always yields null; the reply is not examined.
        return (V) null;
    }

    @Override
    public String buildCommand(Object... args) {
        String command = "reboot";
        return command;
    }
}
