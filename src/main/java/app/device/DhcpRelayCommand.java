/*
 * Builds the tcapi command that switches the DHCP relay flag of one WAN entry and then commits and
 * saves it. register adds the matching request to a CommandList.
 */
package app.device;

import java.text.ParseException;
import java.util.Locale;

public class DhcpRelayCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        // varArgs[0] is the WAN name and varArgs[1] is a Boolean. For ("wan1", true) the result is
        // "tcapi set wan1 DHCPRealy Yes" followed by the commit and save lines. A null flag throws
        // NullPointerException on unboxing.
        String enabled = ((Boolean) varArgs[1]) ? "Yes" : "No";
        String wanName = (String) varArgs[0];
        return String.format(Locale.ENGLISH, "tcapi set %s DHCPRealy %s", wanName, enabled)
                + "\r\ntcapi commit\r\ntcapi save";
    }

    /**
     * Fills a RestoreDefaultCommand2 with id 75, a 17000 ms timeout and this object as parser,
     * then appends it to device2.commands.
     */
    public void register(CommandList device2) {
        CommandRequest parentCommand = new RestoreDefaultCommand2();
        CommandRequest cmd = parentCommand;

        Enum commandType = CommandType.EG_SET_WAN_DHCP_REALY_STATE;
        cmd.commandId = 75;
        cmd.command = commandType.toString();
        cmd.mode = 196608;
        cmd.timeoutMs = 17000;
        cmd.parser = this;

        device2.commands.add(cmd);
    }
}
