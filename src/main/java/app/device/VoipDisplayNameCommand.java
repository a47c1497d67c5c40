/*
 * Builds the tcapi command that sets the SIP display name of VoIPBasic_Entry0 from one VoIP
 * argument, and checks the reply with parseOk.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * 设置 SIP 显示名称命令
 */
public class VoipDisplayNameCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        // The argument is cast to VoIP, so any other VoIPCommon type throws ClassCastException. A
        // null passes the cast and is stopped by the check below.
        VoIPCommon commonInfo = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (commonInfo == null)
            throw new IllegalStateException();
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayName %s", shellQuote(commonInfo.getVoIPBasicSIPDisplayName()));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

}
