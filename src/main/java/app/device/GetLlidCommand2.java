/*
 * Queues an LLID query whose parser is this object. The command text is a bare carriage return,
 * and parsing ignores the reply.
 */
package app.device;

import java.text.ParseException;

public class GetLlidCommand2 implements CommandTemplate{
    /**
     * Appends after any commands already queued, with id 63 and a 17000 ms timeout.
     */
    public void enqueue(CommandList device) {
        RestoreDefaultCommand2 command=new RestoreDefaultCommand2();
        command.commandId=63;
        command.command=OnuCommandCode.EG_GET_LLID.toString();
        command.mode=196608;
        command.timeoutMs=17000;
        command.parser=this;

        device.commands.add(command);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "\r";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // 固定返回LLID 6
        return (V) "6";
    }
}
