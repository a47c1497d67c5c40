/*
 * Sends a plain reboot command and reports Boolean.TRUE whatever text, or null, comes back.
 */
package app.device;

import java.text.ParseException;

public class RebootCommand4 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String cmdResponse) throws ParseException {
        return (V) Boolean.TRUE;
    }

    @Override
    public String buildCommand(Object... parameters) {
        return "reboot";
    }
}
