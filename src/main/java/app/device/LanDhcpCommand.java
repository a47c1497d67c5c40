/*
 * Builds the command that sets the LAN DHCP type to 1 or 0 from a boolean first argument, then
 * commits and saves it. Replies are handed to CommandParseUtils.parseOk.
 */
package app.device;

import java.text.ParseException;

public class LanDhcpCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object ... args) {
        boolean open = (boolean)args[0];
        StringBuilder sb = new StringBuilder();
        if(open)
            sb.append("tcapi set Lan_Dhcp type 1");
        else
            sb.append("tcapi set Lan_Dhcp type 0");

        sb.append("\r\n");
        sb.append("tcapi commit Lan_Dhcp\r\n");
        sb.append("tcapi save");
        return sb.toString();
    }

    @Override
    public <V> V parseResponse(String response)throws ParseException
    {
        return (V) CommandParseUtils.parseOk(response, "# ");
    }

    /**
     * Adds a request with id 83, the EG_SET_DHCP_STATE name, a timeout of 17*1000 and this object
     * as parser to the end of commandList.commands.
     */
    public void addRequest(CommandList commandList)
    {
        CommandRequest req = new RestoreDefaultCommand2();
        Enum type = OnuCommandCode.EG_SET_DHCP_STATE;
        req.commandId = 83;
        req.command = type.toString();
        req.mode = 196608;
        req.timeoutMs = 17*1000;
        req.parser = this;
        commandList.commands.add(req);
    }

}
