/*
 * Sets the VoIP registrar server port from a VoIP bean through tcapi, treating a reply that
 * contains "# " as success.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * 设置语音注册服务器端口命令
 */
public class VoipRegistrarPortCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        // A null first argument is rejected before formatting; %d needs an integral port, so 5060
        // gives "tcapi set VoIPBasic_Common RegistrarServerPort 5060".
        if (null == voip) {
            throw new IllegalStateException();
        }
        String command = String.format("tcapi set VoIPBasic_Common RegistrarServerPort %d",
                voip.getVoIPBasicRegistrarServerPort());
        return command;
    }


}
