/*
 * Issues the save command and checks the reply with parseOk against "config saved".
 */
package app.device;

import java.text.ParseException;

public class SaveConfigParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        return CommandParseUtils.parseOk(raw, "config saved");
    }

    @Override
    public String buildCommand(Object... params) {
        return "save";
    }
}
