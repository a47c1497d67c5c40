package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * 设置media gateway controller
 *
 */
public class VoipSbmgCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void attachTask(CommandList worker) {
        CommandRequest cmd = new RestoreDefaultCommand2();
        cmd.commandId = 104;
        cmd.command = CommandType.EG_SET_VOIPH248_SBMGCONTROLER.toString();
        cmd.mode = 196608;
        cmd.timeoutMs = 17000;
        cmd.parser = this;
        worker.commands.add(cmd);
    }

    @Override
    public String buildCommand(Object... params) {
        VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        return String.format(
                "tcapi set VoIPH248_Common SBMediaGatewayControler %s",
                shellQuote(String.valueOf(voIP.getVoIPH248SBMGControler())));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
