/*
 * Sends a bare carriage return and checks the reply with parseOk against " > "; an empty or null
 * reply gives Boolean.FALSE without calling parseOk.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class PromptResponseParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String input) throws ParseException {
        if (TextUtils.isEmpty(input)) {
            return (V) Boolean.FALSE;
        } else {
            return (V) CommandParseUtils.parseOk(input, " > ");
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "\r";
    }
}
