/*
 * Sets the CWMP connection-request user name through tcapi and rejects a null or empty name with a
 * RuntimeException before any command is built.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class RequestUserNameCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        return (V) CommandParseUtils.parseOk(responseLine, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String username = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(username))
            throw new RuntimeException("requser prefix");
        // The name is wrapped in single quotes, with embedded quotes rewritten as '\'', so it
        // reaches the shell as one word.
        return String.format("tcapi set Cwmp_Entry conReqUserName  %s", new Object[]{shellQuote(username)});
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
