package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class DhcpRelayStateCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        // objects[0] must be a String naming the tcapi node, and it is inserted unquoted.
        return String.format("tcapi get %s DHCPRealy", (String) objects[0]);
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ParseException("命令没有返回", 0);
        }

        // Only a first word equal to "No", ignoring case, gives false (the prompt follows it on
        // the next line). Anything else gives true.
        return "No".equalsIgnoreCase(rsp.trim().split("\\s+")[0]) ? (V) Boolean.FALSE : (V) Boolean.TRUE;
    }

    public void enqueue(CommandList device2) {
        RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
        command.commandId = 88;
        command.command = OnuCommandCode.EG_GET_WAN_DHCP_REALY_STATE.toString();
        command.mode = 196608;
        command.timeoutMs = 1000 * 17;
        command.parser = this;

        device2.commands.add(command);
    }
}
