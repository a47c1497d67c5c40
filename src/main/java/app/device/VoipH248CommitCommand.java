/*
 * Issues "tcapi commit VoIPH248" and checks the reply with parseOk against the "# " prompt.
 */
package app.device;

import java.text.ParseException;

public class VoipH248CommitCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit VoIPH248";
    }

    public void enqueue(CommandList commandList) {
        // Appends a request with command code EG_SET_VOIDH248_COMMIT, a 17 s timeout and this
        // instance as its parser; buildCommand ignores its arguments.
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        final CommandType commandId = CommandType.EG_SET_VOIDH248_COMMIT;
        commandRequest.commandId = 109;
        commandRequest.command = commandId.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 1000 * 17;
        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        return (V) CommandParseUtils.parseOk(responseLine, "# ");
    }
}
