/*
 * Builds the tcapi shell command that sets the connection-request password, and checks the reply
 * with CommandParseUtils.parseOk against the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ReqPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String input) throws ParseException {
        return (V) CommandParseUtils.parseOk(input, "# ");
    }

    @Override
    public String buildCommand(Object... value) {
        String val = (String) CommandParseUtils.requireArgs(1, value)[0];
        // TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(val)) {
            throw new RuntimeException("reqpwd prefix");
        }
        // Each single quote becomes '\'' so the value stays one quoted shell word; for example
        // ab'c gives 'ab'\''c'.
        return String.format("tcapi set Cwmp_Entry conReqPassword '%s'", val.replace("'", "'\\''"));
    }
}
