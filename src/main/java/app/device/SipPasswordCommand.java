package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class SipPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        return CommandParseUtils.parseOk(payload, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIPCommon voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip != null) {
            return String.format("tcapi set VoIPBasic_Entry0 SIPPassword %s", new Object[]{shellQuote(String.valueOf(voip.getVoIPBasicSIPPassword()))});
        }
        throw new IllegalStateException();
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
