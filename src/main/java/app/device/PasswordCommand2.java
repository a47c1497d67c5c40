/*
 * Builds an mdm command that sets the management server password, and checks the reply with
 * parseOk using " > " as the marker.
 */
package app.device;

import java.text.ParseException;

public class PasswordCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... params) {
        Object obj = CommandParseUtils.requireArgs(1, params)[0];
        String password = (String) obj;
        // Any password containing "hgw" becomes exactly "hgw". This check runs before the "cpe"
        // one, so a password containing both becomes "hgw".
        if (password.contains("hgw")) {
            password = "hgw";
        } else if (password.contains("cpe")) {
            password = "cpe";
        }
        String command = String.format("mdm setpv InternetGatewayDevice.ManagementServer.Password %s", shellQuote(password));
        return command;
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'', so a'b becomes
        // 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
