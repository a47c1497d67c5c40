/*
 * Builds the tcapi command that sets the common SIP proxy address from a VoIP argument, and parses
 * the reply with parseOk and the "# " marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipBasicCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        // The argument is cast to VoIP, so any other type throws ClassCastException. A null one
        // throws IllegalStateException below.
        VoIPCommon voIPCommon = (VoIP) CommandParseUtils.requireArgs(1, objArr)[0];
        if (voIPCommon != null) {
            return String.format("tcapi set VoIPBasic_Common SIPProxyAddr %s", shellQuote(voIPCommon.getVoIPBasicSIPProxyAddr()));
        }
        throw new IllegalStateException();
    }

    private static String shellQuote(Object value) {
        // Single-quotes the address and escapes embedded quotes as '\''. A null address becomes
        // the quoted text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
