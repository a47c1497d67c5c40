/*
 * Sends the fixed command "prolinecmd acsreg", which takes no arguments, and decides success by
 * passing the reply to parseOk with the "# " marker.
 */
package app.device;

import java.text.ParseException;

public class AcsRegCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "prolinecmd acsreg";
    }
}
