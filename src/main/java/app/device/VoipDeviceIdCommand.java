/*
 * Builds a tcapi command that sets the H.248 device ID from a VoIP argument and checks the reply
 * with parseOk using "# "; enqueue lets the command add itself to a CommandList.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * Sets the VoIP H.248 device ID.
 */
public class VoipDeviceIdCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String s) throws ParseException {
        return CommandParseUtils.parseOk(s, "# ");
    }

    /**
     * Queues a RestoreDefaultCommand2 request with id 112, a 17000 ms timeout and this object as
     * its parser.
     */
    public void enqueue(CommandList commandList) {
        CommandRequest cr = new RestoreDefaultCommand2();
        final OnuCommandCode ct = OnuCommandCode.EG_SET_VOIPH248_DEVICEID;
        cr.commandId = 112;
        cr.command = ct.toString();
        cr.mode = 196608;
        cr.timeoutMs = 17000;
        cr.parser = this;
        commandList.commands.add(cr);
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        // A null VoIP throws IllegalStateException; a non-VoIP argument fails at the cast before
        // that check.
        if (voip == null) throw new IllegalStateException();
        // The device ID is shell-quoted; a null one is written as the text "null".
        return String.format("tcapi set VoIPH248_Common DeviceID %s", shellQuote(voip.getVoIPH248DeviceID()));
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
