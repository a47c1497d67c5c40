/*
 * Sends a bare carriage return and reports whether CommandParseUtils.parseOk finds the " > "
 * prompt in the reply; an empty reply gives false instead of an error.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class CarriageReturnCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        if (TextUtils.isEmpty(r) == true) {

            return (V) (Boolean) false;
        }
        return (V) CommandParseUtils.parseOk(r, " > ");

    }

    @Override
    public String buildCommand(Object... oo) {
        return "\r";
    }
}
