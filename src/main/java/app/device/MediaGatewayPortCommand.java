package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class MediaGatewayPortCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        return CommandParseUtils.parseOk(payload, "# ");
    }

    public void register(CommandList commands) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 113;
        c.command = OnuCommandCode.EG_SET_VOIPH248_MGPORT.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        commands.commands.add(c);
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip != null) {
            return String.format("tcapi set VoIPH248_Common MediaGatewayPort %d", voip.getVoIPH248MGPort());
        }
        throw new IllegalStateException();
    }
}
