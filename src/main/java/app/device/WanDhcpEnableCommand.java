/*
 * Turns DHCP on or off for a WAN node through tcapi, taking the node prefix and a boolean as
 * arguments. register adds a request to a CommandList that uses this object as its parser.
 */
package app.device;

import java.text.ParseException;
import java.util.Locale;

public class WanDhcpEnableCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String string) throws ParseException {
        return CommandParseUtils.parseOk(string, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // args[0] must be the prefix String and args[1] a Boolean; prefix "P" with true gives
        // "tcapi set P DHCPEnable 1".
        boolean enable = (boolean) args[1];
        String state = enable ? "1" : "0";
        String prefix = (String)args[0];
        String comand =
                String.format(Locale.ENGLISH, "tcapi set %s DHCPEnable %s", prefix, state);
        return comand;
    }

    public void register(CommandList commandList) {
        // A RestoreDefaultCommand2 instance is reused as the request, with its id, name, mode, 17
        // s timeout and parser overwritten for the WAN DHCP state command.
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        commandRequest.commandId = CommandType.EG_SET_WAN_DHCP_STATE.ordinal();
        commandRequest.command = CommandType.EG_SET_WAN_DHCP_STATE.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 17 * 1000;
        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }
}
