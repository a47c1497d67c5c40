/*
 * Builds the tcapi command that turns the VoIPBasic_Entry0 port on or off from the port-enable
 * flag of one VoIP argument, then checks the reply with parseOk.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * 启用/禁用 VoIP 端口命令
 */
public class VoipEnableCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        VoIPCommon commonInfo = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (commonInfo == null)
            throw new IllegalStateException();
        // Only this boolean is read, so the command is one of two fixed strings and needs no
        // quoting.
        if (commonInfo.isVoIPBasicPortEnable()) {
            return "tcapi set VoIPBasic_Entry0 Enable Yes";
        } else {
            return "tcapi set VoIPBasic_Entry0 Enable No";
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

}
