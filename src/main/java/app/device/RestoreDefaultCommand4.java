/*
 * Sends restoredefault and lets CommandParseUtils.parseOk judge the reply against the device's
 * reset notice text.
 */
package app.device;

import java.text.ParseException;

public class RestoreDefaultCommand4 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "The system shell is being reset. Please wait...");
    }

    @Override
    public String buildCommand(Object... args) {
        return "restoredefault";
    }
}
