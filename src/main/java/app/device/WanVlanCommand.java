/*
 * Changes the VLAN settings of a WAN interface with a prolinecmd wanchange command built from a
 * Wan bean, and turns a reply containing "# " into Wan.ErrorNO SUCCESS or FAIL. register adds a
 * request to a CommandList that uses this object as its parser, with a 17-second timeout, under
 * the EG_MODIFY_VLAN_WAN id.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

public class WanVlanCommand implements CommandTemplate {

    
    @Override
    public <V> V parseResponse(String string) throws ParseException {
        // parseOk must produce a Boolean here; it is mapped to an error code rather than returned
        // as is.
        return (V) (((Boolean) CommandParseUtils.parseOk(string, "# ")).booleanValue() ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

    @Override
    public String buildCommand(Object... args) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
        String ifIndex = wan.getIndex();        
        Wan.VlanModel vlanModel = wan.vlanModel;
        int multicastVlanId = wan.getMulticastVlanID();        
        
        // A null vlanModel throws NullPointerException at the switch.
        switch (vlanModel) {
        case TRANSPARENT:
            return String.format(Locale.ENGLISH,
                    "prolinecmd wanchange ifindex %s vlanmode TRANSPARENT multicastvlan %d",
                    ifIndex, multicastVlanId);
        case UNTAG:
            return String.format(Locale.ENGLISH,
                    "prolinecmd wanchange ifindex %s vlanmode UNTAG multicastvlan %d",
                    ifIndex, multicastVlanId);
        // Only TAG mode sends a VLAN ID; index 1, VLAN 100, multicast 200 gives "prolinecmd
        // wanchange ifindex 1 vlanmode TAG vlan 100 multicastvlan 200".
        case TAG:
            int vlanId = wan.getVlanID();
            return String.format(Locale.ENGLISH,
                    "prolinecmd wanchange ifindex %s vlanmode TAG vlan %d multicastvlan %d",
                    ifIndex, vlanId, multicastVlanId);
        default:
            // Any other mode yields a bare newline instead of a command.
            return "\n";
        }
    }

    public void register(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        commandRequest.commandId = CommandType.EG_MODIFY_VLAN_WAN.ordinal();
        commandRequest.command = CommandType.EG_MODIFY_VLAN_WAN.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 17 * 1000;
        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

}
