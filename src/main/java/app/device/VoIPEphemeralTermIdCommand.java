/*
 * Sets the H.248 ephemeral termination ID count from a VoIP bean via tcapi, and judges a reply
 * successful through parseOk with the "# " prompt marker. addCommand queues the request under id
 * 107 with this object as parser.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * 功能:
 * 非固定 TID ONU，设置 TID 数量
 */

public class VoIPEphemeralTermIdCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void addCommand(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand2 = new RestoreDefaultCommand2();
        restoreDefaultCommand2.commandId = 107;
        restoreDefaultCommand2.command = CommandType.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.toString();
        restoreDefaultCommand2.mode = 196608;
        restoreDefaultCommand2.timeoutMs = 17000;
        restoreDefaultCommand2.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand2);
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) (CommandParseUtils.requireArgs(1, args)[0]);
        if (voip == null) {
            throw new IllegalStateException();
        }
        // %d requires the getter to return an integer type, so the count is written unquoted as a
        // plain number; for example 8 gives "tcapi set VoIPH248_Common EphemeralTermIDNum 8".
        return String.format("tcapi set VoIPH248_Common EphemeralTermIDNum %d", voip.getVoIPH248EphemeralTermIDNum());
    }
}
