package app.device;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * sys wan2lan off
 * </pre>
 */

public class SetWanToLanOffCommand implements CommandTemplate {

    /**
     * Queued as an RestoreDefaultCommand2. Each call appends one more request parsed by this object.
     */
    public void enqueueRequest(CommandList requestList) {
        CommandRequest command = new RestoreDefaultCommand2();
        command.commandId = 92;
        command.command = OnuCommandCode.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.toString();
        command.mode = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        requestList.commands.add(command);
    }


    @Override
    public String buildCommand(Object... param) {
        return "sys wan2lan off";
    }

    /**
     * Success is judged by parseOk against the "# " marker.
     */
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }


}
