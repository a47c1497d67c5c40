/*
 * Commits the VoIPAdvanced settings with tcapi and reports whether CommandParseUtils.parseOk finds
 * the "# " shell prompt in the reply. enqueue adds a request with command id 108 to the device's
 * command list and sets this object as its parser, so the reply to that request goes through
 * parseResponse.
 */
package app.device;

import java.text.ParseException;

public class CommitVoipAdvancedCommand2 implements CommandTemplate {
    @Override
    public  <V> V parseResponse(String r) throws ParseException {
        return (V) CommandParseUtils.parseOk(r, "# ");
    }

    /**
     * Queued as a RestoreDefaultCommand2 with command id 108. The code comes from OnuCommandCode,
     * not OnuCommandCode.
     */
    public void enqueue(CommandList device) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 108;
        c.command = OnuCommandCode.EG_SET_VOIPADVANCED_COMMIT.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commands.add(c);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "tcapi commit VoIPAdvanced";
    }
}
