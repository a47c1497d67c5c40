/*
 * Builds a prolinecmd wanchange command that changes the VLAN mode of an existing WAN interface,
 * identified by its index, and maps the reply to Wan.ErrorNO. register adds a request for this
 * command to a CommandList, with this object as its parser.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

public class WanChangeCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... params) {
        final Wan wan = (Wan) CommandParseUtils.requireArgs(1, params)[0];


        // The index is shell-quoted, while the VLAN numbers are ints formatted with Locale.ENGLISH
        // so their digits stay ASCII.
        final String index = shellQuote(wan.getIndex());
        final Wan.VlanModel vlanModel = wan.vlanModel;
        final int multicastVlan = wan.getMulticastVlanID();
        String command;
        // Only TAG carries a vlan argument; UNTAG and TRANSPARENT send only the multicast VLAN,
        // and a null vlanModel makes the switch throw NullPointerException.
        switch (vlanModel) {
            case TAG:
                final int vlan = wan.getVlanID();
                command = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode TAG vlan %d multicastvlan %d", index, vlan, multicastVlan);
                break;
            case UNTAG:
                command = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode UNTAG multicastvlan %d", index, multicastVlan);
                break;
            case TRANSPARENT:
                command = String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s vlanmode TRANSPARENT multicastvlan %d", index, multicastVlan);
                break;
            default:
                command = "\n";
        }

        return command;
    }

    @Override
    public <V> V parseResponse(String responseText) throws ParseException {
        // A true result from parseOk maps to SUCCESS and anything else maps to FAIL; the cast
        // assumes parseOk yields a Boolean here.
        return ((Boolean) CommandParseUtils.parseOk(responseText, "# ")).booleanValue() ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public void register(final CommandList commands) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 74;
        request.command = OnuCommandCode.EG_MODIFY_VLAN_WAN.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = this;
        commands.commands.add(request);
    }
}
