package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipBasicCommand2 implements OnuCommand2 {
    @Override // app.device.OnuCommand2
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.OnuCommand2
    public String buildCommand(Object... objArr) {
        VoIPCommon voIPCommon = (VoIP) ParseUtils.requireArgs(1, objArr)[0];
        if (voIPCommon != null) {
            return String.format("tcapi set VoIPBasic_Common SIPProxyAddr %s", voIPCommon.getVoIPBasicSIPProxyAddr());
        }
        throw new IllegalStateException();
    }
}
