/*
 * Writes the EphemeralTermIDUniform flag of VoIPH248_Common from a VoIP argument, checks the reply
 * against the "# " prompt, and can queue itself as the parser of command 118.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipH248TermIdCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        VoIP cmn = (VoIP) CommandParseUtils.requireArgs(1, objects)[0];
        if (cmn == null)
            throw new IllegalStateException();
        //判断EphemeralTermIDUniform参数
        boolean flag = cmn.isVoIPH248EphemeralTermIDUniform();
        // The boolean is sent as 1 for true and 0 for false.
        int value = flag ? 1 : 0;
        return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d", Integer.valueOf(value));
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

    /**
     * The queued entry carries a 17 000 ms timeout and uses this instance to parse the reply.
     */
    public void enqueue(CommandList device2) {
        RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
        command.commandId = 118;
        command.command = OnuCommandCode.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
        command.mode = 196608;
        command.timeoutMs = 1000 * 17;
        command.parser = this;

        device2.commands.add(command);
    }
}
