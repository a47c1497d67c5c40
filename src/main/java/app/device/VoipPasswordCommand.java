/*
 * Sets the SIP password of VoIP line entry 0: the password comes from the first argument, is
 * single-quoted and is sent with tcapi set. The reply is checked for the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * -设置SIP密码命令
 */
public class VoipPasswordCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The argument is cast to VoIP, so a VoIPCommon that is not a VoIP fails with
        // ClassCastException, even though only the VoIPCommon getter is used.
        VoIPCommon commonVoip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (commonVoip == null) throw new IllegalStateException();
        return String.format("tcapi set VoIPBasic_Entry0 SIPPassword %s", shellQuote(commonVoip.getVoIPBasicSIPPassword()));
    }

    private static String shellQuote(String value) {
        // Each ' becomes '\'', so a password such as pa'ss is sent as 'pa'\''ss'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
