/*
 * Reads the LAN DHCP type with tcapi and maps it to a Boolean; enqueue lets the command add itself
 * as a request to a CommandList.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * Lan_Dhcp type 0: disabled, otherwise enabled
 */
public class DhcpStateCommand implements CommandTemplate {
    /**
     * Queues a RestoreDefaultCommand2 request with command id 84, a 17000 ms timeout and this
     * object as its parser.
     */
    public void enqueue(CommandList commandList) {
        CommandRequest cr = new RestoreDefaultCommand2();
        final OnuCommandCode ct = OnuCommandCode.EG_GET_DHCP_STATE;
        cr.commandId = 84;
        cr.command = ct.toString();
        cr.mode = 196608;
        cr.timeoutMs = 17000;
        cr.parser = this;
        commandList.commands.add(cr);
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        if (TextUtils.isEmpty(str))
            throw new ParseException("命令没有返回", 0);

        // Only the literal "0" means disabled; any other extracted value counts as enabled.
        String state = CommandParseUtils.extractFirstNumber(str);
        if ("0".equalsIgnoreCase(state)) {//Disabled
            return (V) Boolean.FALSE;
        } else {
            //Enabled
            return (V) Boolean.TRUE;
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get Lan_Dhcp type";
    }
}
