/*
 * Builds a tcapi command that writes the SIP protocol of VoIPBasic_Common from a VoIP argument's
 * protocol setting; the reply is checked with parseOk against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SipProtocolCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        VoIPCommon cmn = (VoIP) CommandParseUtils.requireArgs(1, objects)[0];
        // A null argument is refused with IllegalStateException before the protocol is read.
        if (cmn == null)
            throw new IllegalStateException();

        VoIPCommon.SIPProtocol signatureProtocol = cmn.getVoIPSIPProtocol();
        String protocol = VoIPCommon.SIPProtocol.SIP.toString();
        switch (signatureProtocol) {
            case SIP:
                protocol = VoIPCommon.SIPProtocol.SIP.toString();
                break;
            case IMSSIP:
                protocol = VoIPCommon.SIPProtocol.IMSSIP.toString();
                break;
            // SIP and IMSSIP are written by their enum names; every other value is written as the
            // literal H.248.
            default:
                protocol = "H.248";
                break;
        }
        return String.format("tcapi set VoIPBasic_Common SIPProtocol %s", protocol);
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }
}
