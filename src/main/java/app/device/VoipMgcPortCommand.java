/*
 * Builds the tcapi command that sets the H.248 media gateway controller port from a VoIP bean. A
 * reply containing "# " reads as success.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*
tcapi set VoIPH248_Common MediaGatewayControlerPort value
 */
public class VoipMgcPortCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        return CommandParseUtils.parseOk(data, "# ");
    }

     public void addSetupRequest(CommandList allCmds) {
        // Queues one request that names this template as its parser; the id, mode and timeout are
        // fixed values.
        RestoreDefaultCommand2 request = new RestoreDefaultCommand2();

        OnuCommandCode commandParams = OnuCommandCode.EG_SET_VOIPH248_MGCONTROLER_PORT;
        request.commandId = 115;
        request.command = commandParams.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = this;
        allCmds.commands.add(request);
    }

    @Override
    public String buildCommand(Object... params) {

        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, params)[0];

        if (voip == null) {
            throw new IllegalStateException();
        }

        // %d needs an integer port value; a missing or null first argument throws before
        // formatting.
        return String.format("tcapi set VoIPH248_Common MediaGatewayControlerPort %d",
                voip.getVoIPH248MGControlerPort());

    }
}
