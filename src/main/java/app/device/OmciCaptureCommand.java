/*
 * Turns on OMCI capture with overwrite, and hands the reply to CommandParseUtils.parseOk with the
 * SUCCESS marker.
 */
package app.device;

import java.text.ParseException;

public class OmciCaptureCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        return "omci capture control --state on --overwrite y";
    }
}
