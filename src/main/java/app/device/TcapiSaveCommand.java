/*
 * Command template for "tcapi save": ignores its arguments and checks the reply with parseOk
 * against "# ".
 */
package app.device;

import java.text.ParseException;

public class TcapiSaveCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String responser) throws ParseException {
        return CommandParseUtils.parseOk(responser, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi save";
    }
}
