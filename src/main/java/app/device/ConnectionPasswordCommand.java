/*
 * Builds an mdm setpv command that sets the ManagementServer connection request password from the
 * first argument, then checks the reply with parseOk against the " > " prompt.
 */
package app.device;

import java.text.ParseException;

public class ConnectionPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        String keys = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A value containing "itms" becomes "itms", and "itms" is tested first, so "itms_test"
        // becomes "itms"; otherwise a value containing "rms" becomes "rms", and any other value
        // passes through unchanged.
        if (keys.contains("itms")) {
            keys = "itms";
        } else if (keys.contains("rms")) {
            keys = "rms";
        }
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword %s", shellQuote(keys));
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so a shell reads it literally;
     * "a'b" becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
