/*
 * Sets the VoIP registrar server in VoIPBasic_Common with tcapi set, using the value from a VoIP
 * bean, and checks the reply for the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipRegistrarCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip == null) {
            throw new IllegalStateException();
        }
        String cli = "tcapi set VoIPBasic_Common RegistrarServer %s";
        // The server text is shell-quoted, and a null value reaches the command as 'null' through
        // String.valueOf.
        return String.format(cli, shellQuote(voip.getVoIPBasicRegistrarServer()));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
