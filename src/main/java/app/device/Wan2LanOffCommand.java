/*
 * Sends the fixed command "sys wan2lan off". fillRequest appends one request with id 80, mode
 * 196608, a 17 s timeout and this object as parser.
 */
package app.device;

import java.text.ParseException;

public class Wan2LanOffCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Success is judged by parseOk finding the "# " prompt.
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void fillRequest(CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 80;
        request.command = CommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.toString();
        request.mode = 196608;
        request.timeoutMs = 1000 * 17;
        request.parser = this;
        commandList.commands.add(request);
    }

    @Override
    public String buildCommand(Object... args) {
        return "sys wan2lan off";
    }
}
