package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class VoipRegistrarPortCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... params) {
        VoIPCommon voIP = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        return String.format(
                "tcapi set VoIPBasic_Common RegistrarServerPort %d",
                voIP.getVoIPBasicRegistrarServerPort());
    }

}
