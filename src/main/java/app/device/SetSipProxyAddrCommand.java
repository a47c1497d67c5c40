/*
 * Builds the tcapi command that writes the SIP proxy address into VoIPBasic_Common, taken from one
 * VoIP argument. The address is single-quoted so spaces or quotes reach the device as one value.
 * Success is judged by parseOk seeing the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SetSipProxyAddrCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        // The argument is cast to VoIP, so any other type throws ClassCastException. A null passes
        // the cast and trips the IllegalStateException below.
        VoIPCommon data = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (data == null) {
            throw new IllegalStateException();
        }
        
        return String.format("tcapi set VoIPBasic_Common SIPProxyAddr %s",
                shellQuote(String.valueOf(data.getVoIPBasicSIPProxyAddr())));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
