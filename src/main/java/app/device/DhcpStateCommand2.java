/*
 * Builds the three tcapi steps that set the LAN DHCP type, commit Lan_Dhcp and save, and can queue
 * itself as the parser of a command entry with id 71 and a 17 second timeout.
 */
package app.device;

import java.text.ParseException;

public class DhcpStateCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        // true selects type 1 and false type 0; the three steps are joined with CRLF so each goes
        // as its own line.
        return (Boolean) args[0] ? "tcapi set Lan_Dhcp type 1" + "\r\n" + "tcapi commit Lan_Dhcp" + "\r\n" + "tcapi save" : "tcapi set Lan_Dhcp type 0" + "\r\n" + "tcapi commit Lan_Dhcp" + "\r\n" + "tcapi save";
    }

    @Override
    public <V >V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

    public void enqueue(CommandList device2) {
        RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
        command.commandId = 71;
        command.command = CommandType.EG_SET_DHCP_STATE.toString();
        command.mode = 196608;
        command.timeoutMs = 1000 * 17;
        command.parser = this;

        device2.commands.add(command);
    }
}
