/*
 * Registers the request that turns optical-to-LAN mapping on and builds its fixed shell command.
 * The reply is checked with parseOk against "# ".
 */
package app.device;

import java.text.ParseException;

public class WanToLanParser implements CommandTemplate {

    public void register( CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        Enum type = CommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_ON;
        // Request id 79 uses the same mode and 17 second timeout as the other registered requests.
        // Its parser is this object, so replies come back to parseResponse below.
        request.commandId = 79;
        request.command = type.toString();
        request.mode = 0x30000;
        request.timeoutMs = 17000;
        request.parser = this;
        commandList.commands.add(request);
    }

    // 建造 WAN 转 LAN 命令
    @Override
    public String buildCommand(Object... params) {
        return "sys wan2lan on 15";
    }

    // 解析响应
    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        return CommandParseUtils.parseOk(raw, "# ");
    }
}
