/*
 * Queries the LAN DHCP type over tcapi and turns the reply into a Boolean. The value is false when
 * the first number in the reply is "0" and true otherwise; enqueue queues it as request 72 with
 * this parser.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetDhcpStateCommand implements CommandTemplate {

    public void enqueue(CommandList device) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 72;
        c.command = CommandType.EG_GET_DHCP_STATE.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String r) throws ParseException {
        if (TextUtils.isEmpty(r) == true) {
            // An empty reply counts as no answer and is raised as a ParseException rather than
            // being mapped to false.
            throw new ParseException("命令没有返回", 0);
        } else {
            String value = CommandParseUtils.extractFirstNumber(r);
            // Only an exact "0" means off; any other value, such as "1" or "2", falls through to
            // true.
            if ("0".equalsIgnoreCase(value)) {
                return (V) (Boolean) false;
            } else {
                return (V) (Boolean) true;
            }
        }
    }

    @Override
    public String buildCommand(Object... oo) {
        return "tcapi get Lan_Dhcp type";
    }
}
