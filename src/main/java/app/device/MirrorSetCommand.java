/*
 * Sends the fixed command ifconfig mirror add nbif0 eth1, which takes no arguments; parseResponse
 * passes only literals, so its result never depends on the reply.
 */
package app.device;

import java.text.ParseException;

public class MirrorSetCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk("success", "success");
    }

    @Override
    public String buildCommand(Object... args) {
        String command = "ifconfig mirror add nbif0 eth1";
        return command;
    }
}
