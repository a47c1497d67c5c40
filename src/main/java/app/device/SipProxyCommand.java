package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SipProxyCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        // The argument must be a VoIP. Null throws IllegalStateException, and another VoIPCommon
        // type fails the cast. The address is inserted as a single-quoted shell argument.
        Object[] actualArgs = CommandParseUtils.requireArgs(1, varArgs);
        VoIPCommon info = (VoIP) actualArgs[0];
        if (info == null) {
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyAddr %s", shellQuote(String.valueOf(info.getVoIPBasicSIPOutboundProxyAddr())));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
