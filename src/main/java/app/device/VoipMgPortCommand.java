/*
 * Sets the H.248 media gateway port from a VoIP argument, and parseOk treats a reply with "# " as
 * success. fillRequest queues it with id 101, mode 196608 and a 17 s timeout.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipMgPortCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void fillRequest(CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 101;
        request.command = CommandType.EG_SET_VOIPH248_MGPORT.toString();
        request.mode = 196608;
        request.timeoutMs = 1000 * 17;
        request.parser = this;
        commandList.commands.add(request);
    }

    @Override
    public String buildCommand(Object... args) {
        // requireArgs asks for exactly one argument. A null VoIP throws IllegalStateException, and
        // the port is inserted with %d.
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip == null) {
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPH248_Common MediaGatewayPort %d", voip.getVoIPH248MGPort());
    }
}
