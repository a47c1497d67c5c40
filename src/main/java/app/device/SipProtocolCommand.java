/*
 * Writes the SIP protocol choice of a VoIP bean into VoIPBasic_Common with tcapi set, and expects
 * the "# " prompt back.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SipProtocolCommand implements CommandTemplate {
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

        // SIP and IMSSIP use the text of their VoIPCommon enum; every other protocol value keeps
        // "H.248". A null protocol makes the switch throw NullPointerException.
        String protocol = "H.248";
        switch (voip.getVoIPSIPProtocol()) {
            case SIP:
                protocol = VoIPCommon.SIPProtocol.SIP.toString();
                break;
            case IMSSIP:
                protocol = VoIPCommon.SIPProtocol.IMSSIP.toString();
                break;
            default:
                break;
        }
        String cli = "tcapi set VoIPBasic_Common SIPProtocol %s";
        // The protocol is inserted unquoted; it comes only from this literal or from an enum's
        // toString.
        return String.format(cli, protocol);
    }
}
