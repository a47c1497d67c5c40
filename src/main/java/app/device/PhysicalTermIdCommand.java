/*
 * Sets the H.248 physical termination ID from a VoIP bean through tcapi and checks the reply with
 * parseOk against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class PhysicalTermIdCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        return (V) CommandParseUtils.parseOk(responseLine, "# ");
    }

    public void enqueue(CommandList commandList) {
        // Appends a request that uses this instance as its parser and has a 17 s timeout.
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        final OnuCommandCode commandId = OnuCommandCode.EG_SET_VOIDH248_PHYSICALTERMID;
        commandRequest.commandId = 120;
        commandRequest.command = commandId.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 1000 * 17;

        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP mVoip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (mVoip == null)
            throw new IllegalStateException();
        // The ID is single-quoted for the shell, and each embedded quote becomes '\'', so ab'c is
        // sent as 'ab'\''c'.
        return String.format("tcapi set VoIPH248_Entry0 PhysicalTermID %s", new Object[]{shellQuote(String.valueOf(mVoip.getVoIPH248PhysicalTermID()))});
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
