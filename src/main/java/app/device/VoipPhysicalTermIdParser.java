/*
 * Registers and builds the tcapi command that sets the H.248 physical termination id from a VoIP
 * argument, and checks the reply with parseOk against "# ".
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipPhysicalTermIdParser implements CommandTemplate {

    public void register( CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        Enum type = CommandType.EG_SET_VOIDH248_PHYSICALTERMID;
        request.commandId = 108;
        request.command = type.toString();
        request.mode = 0x30000;
        request.timeoutMs = 17000;
        request.parser = this;
        commandList.commands.add(request);
    }

    @Override
    public String buildCommand(Object... params) {
        // requireArgs is asked for one argument and the first is cast to VoIP. Another type throws
        // ClassCastException, and a null entry is rejected just below.
        VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPH248_Entry0 PhysicalTermID %s",
                shellQuote(String.valueOf(voIP.getVoIPH248PhysicalTermID())));
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
        // reads it as literal text. For example, a'b becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        return CommandParseUtils.parseOk(raw, "# ");
    }

}
