/*
 * Queues and parses the command that turns on optical-to-LAN mapping. Reply checking goes to
 * CommandParseUtils.parseOk with the "# " prompt.
 */
package app.device;

import java.text.ParseException;

/**
 * 光口透传LAN口   on
 */
public class OpticalMappingLanOnCommand implements CommandTemplate{

    @Override
    public String buildCommand(Object... objects) {
        // The arguments are ignored, and the trailing 15 is part of the fixed text.
        return "sys wan2lan on 15";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }


    /**
     * Appends the command with id 91, mode 196608 and a 17000 ms timeout.
     */
    public void enqueue(CommandList device) {
        RestoreDefaultCommand2 command=new RestoreDefaultCommand2();
        command.commandId=91;
        command.command=OnuCommandCode.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.toString();
        command.mode=196608;
        command.timeoutMs=17000;
        command.parser=this;

        device.commands.add(command);
    }
}
