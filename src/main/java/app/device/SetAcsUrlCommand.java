/*
 * Sets the ACS URL through mdm setpv. The URL is screened for control characters and single-quoted
 * before it goes into the command, and parseOk checks the reply for the " > " prompt.
 */
package app.device;

import java.text.ParseException;

/**
 * +配置acs地址命令
 */
public class SetAcsUrlCommand implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        String url = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A CR or LF would split the text into extra device commands.
        if (url != null && !url.matches("[^\\p{Cntrl}]*")) {
            throw new IllegalArgumentException("Invalid ACS URL value");
        }
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", shellQuote(url));
    }

    private static String shellQuote(Object value) {
        // Each ' becomes '\'' (close the quote, an escaped quote, reopen), so ab'c is sent as
        // 'ab'\''c' and stays one shell word.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
