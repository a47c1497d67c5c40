/*
 * Sends the fixed command "prolinecmd clear 1" and checks the reply through parseOk, using the "#
 * " prompt as the marker.
 */
package app.device;

import java.text.ParseException;

/**
 * -清除prolineCmd
 */
public class ClearProLineCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd clear 1";
    }
}
