/*
 * Builds a tcapi command that sets the CWMP connection-request username and checks the reply
 * through CommandParseUtils.parseOk with the "# " marker.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * Sets the CWMP connection request username.
 */
public class ConReqUserNameCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws  ParseException{
        return CommandParseUtils.parseOk(str, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String param = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A null or empty username is rejected before any command is built.
        if (TextUtils.isEmpty(param)) throw new RuntimeException("requser prefix");
        return String.format("tcapi set Cwmp_Entry conReqUserName  %s", shellQuote(param));
    }

    /**
     * Wraps the value in single quotes and rewrites each quote as '\'' so the shell reads it
     * literally; for example ab'c becomes 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
