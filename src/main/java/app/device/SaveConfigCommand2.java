/*
 * Sends save and reports success when CommandParseUtils.parseOk finds "config saved" in the reply.
 */
package app.device;

import java.text.ParseException;

public class SaveConfigCommand2 implements CommandTemplate {
    @Override
    public  <V> V parseResponse(String r) throws ParseException {
        return (V) CommandParseUtils.parseOk(r, "config saved");
    }

    @Override
    public String buildCommand(Object... oo) {
        return "save";
    }
}
