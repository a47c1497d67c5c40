/*
 * Builds the device shell command that sets the ACS management server URL through mdm setpv. The
 * URL is quoted so it reaches the shell as one word, and the reply goes to
 * CommandParseUtils.parseOk with the " > " prompt marker.
 */
package app.device;

import java.text.ParseException;

public class AcsUrlCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, " > ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        // Only the first argument is used as the URL. A null URL skips the control-character check
        // and is still quoted.
        String url = (String) CommandParseUtils.requireArgs(1, objArr)[0];
        // A CR or LF would split the text into extra device commands.
        if (url != null && !url.matches("[^\\p{Cntrl}]*")) {
            throw new IllegalArgumentException("Invalid ACS URL value");
        }
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", shellQuote(url));
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell
        // reads it as one literal word. For example, a'b becomes 'a'\''b'. String.valueOf turns
        // null into the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
