/*
 * Sends the fixed command "prolinecmd acsreg" and judges the reply through
 * CommandParseUtils.parseOk, using the "# " shell prompt as the marker.
 */
package app.device;

import java.text.ParseException;

/**
 * +acs注册命令
 */
public class AcsRegCommand2 implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd acsreg";
    }
}
