/*
 * Builds a tcapi command that sets the SIP outbound proxy port from a VoIP argument, and checks
 * the reply with parseOk using "# ".
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * Sets the VoIP SIP outbound proxy port.
 */
public class SipOutboundProxyPortCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The argument must be a VoIP or the cast throws ClassCastException; a null argument
        // throws IllegalStateException, and the port is written unquoted as a decimal through %d.
        VoIPCommon voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip == null) throw new IllegalStateException();
        return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyPort %d", voip.getVoIPBasicSIPOutboundProxyPort());
    }
}
