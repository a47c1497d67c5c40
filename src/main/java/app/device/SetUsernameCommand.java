package app.device;

import java.text.ParseException;

public class SetUsernameCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        Object[] as = CommandParseUtils.requireArgs(1, args);
        String username = (String) as[0];
        // The username is inserted in single quotes; a null becomes the text "null". The reply is
        // checked with the " > " marker.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername %s", shellQuote(username));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
