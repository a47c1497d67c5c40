/*
 * Builds an mdm command that sets the ManagementServer connection-request password, reducing it to
 * a fixed keyword when it contains one, and checks the reply through parseOk with the " > "
 * prompt.
 */
package app.device;

import java.text.ParseException;

/**
 * 命令 mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword &lt;password&gt;
 */
public class ConnectionPasswordCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(final String result) throws ParseException {
        return CommandParseUtils.parseOk(result, " > ");
    }

    @Override
    public String buildCommand(final Object... args) {
        Object[] argsChecked = CommandParseUtils.requireArgs(1, args);
        String passwordStr=(String) argsChecked[0];
        // "itms" is tested before "rms", so any value containing "itms" becomes "itms", e.g.
        // "rmsitms" gives "itms". Otherwise the value is passed through unchanged.
        if(passwordStr.contains("itms")){
            passwordStr="itms";
        } else if(passwordStr.contains("rms")){
            passwordStr="rms";
        }

        String cmd = String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword %s", shellQuote(passwordStr));
        return cmd;
    }

    private static String shellQuote(String value) {
        // Each embedded quote closes the quoted string, adds an escaped quote and reopens it, e.g.
        // a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
