/*
 * Builds the tcapi command that sets the SIP outbound proxy port from a VoIP bean; parseOk checks
 * the reply against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipProxyPortCommand implements CommandTemplate {
    @Override
    public <T> T parseResponse(String data) throws ParseException {
        return (T) CommandParseUtils.parseOk(data, "# ");
    }

    @Override
    public String buildCommand(Object... args) {

        Object[] objects = CommandParseUtils.requireArgs(1, args);
        VoIPCommon mVoIPConfig = (VoIP) objects[0];
        if (mVoIPConfig == null)
            throw new IllegalStateException();
        // Example: a proxy port of 5060 yields "tcapi set VoIPBasic_Common SIPOutboundProxyPort
        // 5060".
        return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyPort %d",mVoIPConfig.getVoIPBasicSIPOutboundProxyPort());
    }
}
