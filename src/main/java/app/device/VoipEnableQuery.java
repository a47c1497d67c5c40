/*
 * Reads whether VoIP entry 0 is enabled. addVoipEnableRequest queues a request whose parser is
 * this object, so the device's reply comes back through parseResponse as a Boolean.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class VoipEnableQuery implements CommandTemplate {
    public void addVoipEnableRequest(CommandList commands) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        OnuCommandCode sfpCommandType = OnuCommandCode.EG_GET_VOIP_ENABLE;
        commandRequest.commandId = 124;
        commandRequest.command = sfpCommandType.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 17000;
        // Setting the parser to this object routes the reply to parseResponse below.
        commandRequest.parser = this;
        // The request is appended to the end of the list, after any commands already queued.
        commands.commands.add(commandRequest);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", "".length());
        }
        // The match is a case-sensitive substring test, so "yes" or "YES" gives FALSE.
        if (result.contains("Yes")) {
            return (V) Boolean.TRUE;
        } else {
            return (V) Boolean.FALSE;
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get VoIPBasic_Entry0 Enable";
    }
}
