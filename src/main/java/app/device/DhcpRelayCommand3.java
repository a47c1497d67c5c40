/*
 * Builds a tcapi sequence that sets the DHCPRealy flag of one interface to Yes or No, then commits
 * and saves, and can queue that request on a CommandList with itself as the reply parser.
 */
package app.device;

import java.text.ParseException;
import java.util.Locale;

public class DhcpRelayCommand3 implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        // args[0] must be a String and args[1] a Boolean; other types fail these casts with
        // ClassCastException.
        String ponId = (String) args[0];
        boolean enable = (boolean) args[1];
        return String.format(Locale.ENGLISH, "tcapi set %s DHCPRealy %s", ponId, enable ? "Yes" : "No") +
                "\r\ntcapi commit\r\ntcapi save";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void addSetRelayRequest(CommandList commandList) {
        RestoreDefaultCommand2 onuWanIP = new RestoreDefaultCommand2();
        onuWanIP.commandId = 0x57;
        onuWanIP.command = OnuCommandCode.EG_SET_WAN_DHCP_REALY_STATE.toString();
        onuWanIP.mode = 0x30000;
        onuWanIP.timeoutMs = 17000;
        onuWanIP.parser = this;
        commandList.commands.add(onuWanIP);
    }
}
