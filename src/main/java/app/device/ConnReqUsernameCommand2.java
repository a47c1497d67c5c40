/*
 * Builds an mdm setpv command for the ManagementServer connection-request username and checks the
 * reply with parseOk using the " > " marker.
 */
package app.device;

import java.text.ParseException;

/**
 * Sets ManagementServer.ConnectionRequestUsername via mdm setpv.
 */
public class ConnReqUsernameCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        String username = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername %s", shellQuote(username));
    }

    /**
     * String.valueOf turns a null username into the quoted text 'null' instead of failing.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
