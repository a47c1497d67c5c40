/*
 * Builds the tcapi command that sets the H.248 SBMediaGatewayControler value from a VoIP bean, and
 * checks replies with parseOk against "# ".
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SetSbmgControllerCommand implements CommandTemplate {

    /**
     * Each call appends another request, id 116 with a 17 s timeout, that uses this object as its
     * parser.
     */
    public void enqueueRequest(CommandList requestList) {
        CommandRequest command = new RestoreDefaultCommand2();
        command.commandId = 116;
        command.command = OnuCommandCode.EG_SET_VOIPH248_SBMGCONTROLER.toString();
        command.mode = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        requestList.commands.add(command);
    }

    @Override
    public String buildCommand(Object... param) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, param)[0];
        if (voip == null) {
            throw new IllegalStateException();
        }
        String result = String.format("tcapi set VoIPH248_Common SBMediaGatewayControler %s", shellQuote(voip.getVoIPH248SBMGControler()));
        return result;
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\''; ab'c becomes
     * 'ab'\''c' and null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
