/*
 * Sets the H.248 media gateway controller port from a VoIP bean and checks the reply against the
 * "# " marker. enqueue adds this parser to a command list as a request with a 17 second timeout.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipMgControllerPortCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP info = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        // A null bean is rejected. The port getter must return an integer type, or the %d format
        // throws IllegalFormatConversionException.
        if (info == null)
            throw new IllegalStateException();
        return String.format("tcapi set VoIPH248_Common MediaGatewayControlerPort %d",
                info.getVoIPH248MGControlerPort());
    }

    public void enqueue(CommandList list) {
        // Each call builds a new request, so repeated calls add duplicate entries to the list.
        CommandRequest req = new RestoreDefaultCommand2();
        req.commandId = 103;
        req.command = CommandType.EG_SET_VOIPH248_MGCONTROLER_PORT.toString();
        req.mode = 196608;
        req.timeoutMs = 17000;
        req.parser = this;
        list.commands.add(req);
    }
}
