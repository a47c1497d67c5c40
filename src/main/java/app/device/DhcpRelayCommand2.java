/*
 * Queries one node's DHCP relay flag with tcapi and turns the reply into a Boolean. enqueue adds a
 * request that uses this class as its parser to a command list.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class DhcpRelayCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        // Only the first whitespace-separated token counts. "No" in any letter case gives FALSE,
        // and any other token gives TRUE.
        String v = response.trim().split("\\s+")[0];
        if ("No".equalsIgnoreCase(v))
            return (V) Boolean.FALSE;
        return (V) Boolean.TRUE;
    }

    @Override
    public String buildCommand(Object... args) {
        // args[0] must be a String, and an empty args array throws ArrayIndexOutOfBoundsException.
        return String.format("tcapi get %s DHCPRealy", (String) args[0]);
    }

    public void enqueue(CommandList list) {
        CommandRequest req = new RestoreDefaultCommand2();
        req.commandId = 76;
        req.command = CommandType.EG_GET_WAN_DHCP_REALY_STATE.toString();
        req.mode = 196608;
        req.timeoutMs = 17000;
        req.parser = this;
        list.commands.add(req);
    }
}
