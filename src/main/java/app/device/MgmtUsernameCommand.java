package app.device;

import java.text.ParseException;

public class MgmtUsernameCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        // The reply is judged by parseOk against the marker " > ".
        return CommandParseUtils.parseOk(data, " > ");
    }

    @Override
    public String buildCommand(Object... params) {
        Object[] args = CommandParseUtils.requireArgs(1, params);
        String username = (String)args[0];
        // The username goes into the command in single quotes, as one word for the device shell.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.Username %s", shellQuote(username));
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
