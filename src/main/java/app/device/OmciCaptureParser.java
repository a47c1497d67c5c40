/*
 * Turns OMCI capture on with overwrite enabled, and checks the reply with parseOk against
 * "SUCCESS".
 */
package app.device;

import java.text.ParseException;

public class OmciCaptureParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        return CommandParseUtils.parseOk(raw, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... params) {
        return "omci capture control --state on --overwrite y";
    }
}
