/*
 * Builds a tcapi command that sets the VoIP registrar server from one VoIP argument, and reads the
 * device's reply through CommandParseUtils.parseOk with the "# " marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipRegistrarCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String responseText) throws ParseException {
        // "tcapi set VoIPBasic_Common RegistrarServer"
        return CommandParseUtils.parseOk(responseText, "# ");
    }

    @Override
    public String buildCommand(Object... params) {
        final VoIPCommon voipBasic = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
        if (voipBasic == null) {
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPBasic_Common RegistrarServer %s", shellQuote(voipBasic.getVoIPBasicRegistrarServer()));
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each ' into '\'' so the shell rejoins it,
        // e.g. a'b becomes 'a'\''b'; a null value becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
