/*
 * Queues and runs a query of one WAN path's DHCP enable flag: enqueue registers a request whose
 * parser is this object, buildCommand renders the tcapi get line, and parseResponse turns the
 * reply into a Boolean.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class DhcpStateCommand3 implements CommandTemplate {

    public void enqueue(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        Enum commandType = CommandType.EG_GET_WAN_DHCP_STATE;
        commandRequest.commandId = 74;
        commandRequest.command = commandType.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 17 * 1000;
        // Setting parser to this routes the device reply back into parseResponse below.
        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String numberStr = CommandParseUtils.extractFirstNumber(response);

        // Only a first number equal to "0" gives false; any other number, or no number at all
        // (equalsIgnoreCase is false for null), gives true.
        if ("0".equalsIgnoreCase(numberStr)) {
            return (V) Boolean.FALSE;
        } else {
            return (V) Boolean.TRUE;
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String wanPath = (String) args[0];
        String command = String.format("tcapi get %s DHCPEnable", shellQuote(wanPath));
        return command;
    }

    private static String shellQuote(String value) {
        if (value == null || value.isEmpty()) return value;
        // Wraps the value in single quotes and rewrites each ' as '\'', so a'b becomes 'a'\''b'; a
        // null or empty value is returned unchanged.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
