/*
 * Reads one WAN node's DHCPEnable flag through tcapi get and reports it as a Boolean. It can also
 * queue itself as the parser of a request in a CommandList.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class DhcpEnabledCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
            // Only a first number equal to "0" gives false; any other result of extractFirstNumber
            // gives true.
            return "0".equalsIgnoreCase(CommandParseUtils.extractFirstNumber(str)) ? (V) Boolean.FALSE : (V) Boolean.TRUE;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        // The node name is read straight from the first argument, without the requireArgs count
        // check.
        return String.format("tcapi get %s DHCPEnable", (String) objArr[0]);
    }

    /**
     * Appends a RestoreDefaultCommand2 request with this object as its parser, tagged with
     * EG_GET_WAN_DHCP_STATE and fixed id, mode and timeout values.
     */
    public void addTask(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand5 = new RestoreDefaultCommand2();
        Enum code = OnuCommandCode.EG_GET_WAN_DHCP_STATE;
        restoreDefaultCommand5.commandId = 86;
        restoreDefaultCommand5.command = code.toString();
        restoreDefaultCommand5.mode = 196608;
        restoreDefaultCommand5.timeoutMs = 17000;
        restoreDefaultCommand5.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand5);
    }
}
