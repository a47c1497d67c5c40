/*
 * Treats every reply as the fixed value "6" and sends only a carriage return. enqueue wraps this
 * parser in a request with fixed id, mode and a 17000 ms timeout, then appends it to the device's
 * command list.
 */
package app.device;

import java.text.ParseException;

public class GetLlidCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) "6";
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }

    public void enqueue(CommandList device) {
        CommandRequest command = new RestoreDefaultCommand2();
        CommandType id = CommandType.EG_GET_LLID;
        Enum llidId = id;

        command.commandId = 50;
        // The command text is the enum constant's name, EG_GET_LLID, not the string from
        // buildCommand.
        command.command = llidId.toString();
        command.mode = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        device.commands.add(command);
    }
}
