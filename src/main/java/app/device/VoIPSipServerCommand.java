/*
 * Sets SIPPrePrxServer from a VoIP bean via tcapi and checks the reply through parseOk with the "#
 * " prompt marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * 功能:
 * 设置 SIP 服务器
 */

public class VoIPSipServerCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The cast to VoIP compiles into a VoIPCommon variable only because VoIP is a VoIPCommon
        // subtype.
        VoIPCommon voip = (VoIP) (CommandParseUtils.requireArgs(1, args)[0]);
        if (voip == null) {
            throw new IllegalStateException();
        }
        // The server string goes through quote, so a null getter result is sent as the literal
        // 'null'.
        return String.format("tcapi set VoIPBasic_Common SIPPrePrxServer %s", quote(voip.getVoIPBasicSIPPrePrxServer()));
    }

    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
