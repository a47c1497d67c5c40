/*
 * Builds the command that sets the SIP proxy port from a VoIP argument, and checks replies with
 * CommandParseUtils.parseOk.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SipProxyPortCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object ... args) {
        VoIPCommon voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if(voip == null)
            throw new IllegalStateException();
        // %d needs an integral port value; any other type makes String.format throw.
        return String.format("tcapi set VoIPBasic_Common SIPProxyPort %d", voip.getVoIPBasicSIPProxyPort());
    }

    @Override
    public <V> V parseResponse(String response)throws ParseException
    {
        return (V) CommandParseUtils.parseOk(response, "# ");
    }

}
