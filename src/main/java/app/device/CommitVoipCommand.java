/*
 * Commits the VoIPH248 configuration with a fixed tcapi command and accepts the reply through
 * CommandParseUtils.parseOk against the "# " prompt; registerCommand adds a matching
 * CommandRequest with a 17000 ms timeout to a CommandList.
 */
package app.device;

import java.text.ParseException;

public class CommitVoipCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        return "tcapi commit VoIPH248".toString();
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

    public void registerCommand(CommandList onu) {
        CommandRequest xpon = new RestoreDefaultCommand2();
        xpon.commandId = 121;
        xpon.command = OnuCommandCode.EG_SET_VOIDH248_COMMIT.toString();
        xpon.mode = 196608;
        xpon.timeoutMs = 1000 * 17;
        xpon.parser = this;
        onu.commands.add(xpon);
    }
}
