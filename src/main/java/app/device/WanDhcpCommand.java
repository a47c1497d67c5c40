/*
 * Turns DHCP on or off for a named WAN entry and treats a "# " prompt as success. fillRequest
 * queues it with id 85.
 */
package app.device;

import java.text.ParseException;
import java.util.Locale;

public class WanDhcpCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void fillRequest(CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 85;
        request.command = OnuCommandCode.EG_SET_WAN_DHCP_STATE.toString();
        request.mode = 196608;
        request.timeoutMs = 1000 * 17;
        request.parser = this;
        commandList.commands.add(request);
    }

    @Override
    public String buildCommand(Object... args) {
        // The arguments are not checked. Fewer than two throws ArrayIndexOutOfBoundsException, a
        // null boolean throws NullPointerException on unboxing, and true sends 1 while false sends
        // 0.
        String name = (String) args[0];
        boolean state = (boolean) args[1];
        String stateDesc = state ? "1" : "0";
        return String.format(Locale.ENGLISH, "tcapi set %s DHCPEnable %s", shellQuote(name), stateDesc);
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'', so the shell sees
     * a single word; a'b becomes 'a'\''b'. A null value becomes 'null' through String.valueOf.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
