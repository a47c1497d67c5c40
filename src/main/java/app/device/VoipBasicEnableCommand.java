package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipBasicEnableCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The argument must be a VoIP, even though it is used through VoIPCommon. The strings
        // "Yes" and "No" are sent as written.
        VoIPCommon voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip == null) {
            throw new IllegalStateException();
        }
        if (voip.isVoIPBasicPortEnable()) {
            return "tcapi set VoIPBasic_Entry0 Enable Yes";
        }
        return "tcapi set VoIPBasic_Entry0 Enable No";
    }
}
