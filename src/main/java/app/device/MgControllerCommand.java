/*
 * Builds the tcapi command that sets the H.248 media gateway controller from a VoIP bean, and
 * parses the reply with parseOk and the "# " marker. It can also queue itself as a request parser
 * in a CommandList.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class MgControllerCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        // The first argument must be a VoIP; a null one throws IllegalStateException below.
        VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, objArr)[0];
        if (voIP != null) {
            // The controller value is single-quoted; a null value becomes the quoted text null.
            return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s", shellQuote(voIP.getVoIPH248MGControler()));
        }
        throw new IllegalStateException();
    }

    /**
     * Appends a RestoreDefaultCommand2 request with this object as parser, tagged
     * EG_SET_VOIPH248_MGCONTROLER, with fixed id, mode and timeout values.
     */
    public void addTask(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand5 = new RestoreDefaultCommand2();
        Enum code = OnuCommandCode.EG_SET_VOIPH248_MGCONTROLER;
        restoreDefaultCommand5.commandId = 114;
        restoreDefaultCommand5.command = code.toString();
        restoreDefaultCommand5.mode = 196608;
        restoreDefaultCommand5.timeoutMs = 17000;
        restoreDefaultCommand5.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand5);
    }

    private static String shellQuote(Object value) {
        // Single-quotes the value and rewrites embedded quotes as '\'' so the shell reads one
        // literal word.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
