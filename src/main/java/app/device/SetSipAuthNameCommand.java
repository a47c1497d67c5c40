/*
 * Builds the tcapi command that writes the SIP authentication name of VoIPBasic_Entry0. It takes
 * one VoIP argument and quotes the value for the shell. Success is judged by parseOk seeing the "#
 * " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SetSipAuthNameCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        // The argument must be a VoIP instance, otherwise the cast throws ClassCastException. A
        // null argument gets through the cast and is rejected just below.
        VoIPCommon data = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (data == null) {
            throw new IllegalStateException();
        }
        
        return String.format(
                "tcapi set VoIPBasic_Entry0 SIPAuthenticationName %s",
                shellQuote(String.valueOf(data.getVoIPBasicSIPAuthenticationName()))
        );
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
