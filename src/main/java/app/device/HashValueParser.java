/*
 * Sends a bare carriage return and delegates checking the reply to CommandParseUtils.parseOk with
 * "#" as the marker.
 */
package app.device;

import java.text.ParseException;

public class HashValueParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... params) {
        return "\r";
    }
}
