/*
 * Sets the SIP display number on VoIP line entry 0 from a VoIP bean and checks the reply for the
 * "# " prompt. register adds a request that uses this object as its parser to a CommandList.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * +设置显示号码的命令
 */
public class VoipDisplayNumberCommand2 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (voip == null) throw new IllegalStateException();
        // The number is single-quoted, with each ' turned into '\'', so it stays one argument.
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayNumber %s", shellQuote(voip.getVoIPBasicSIPDisplayNumber()));
    }

    /**
     * Builds a CommandRequest with id 95, the text of EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.toString()
     * as its command, a 17000 ms timeout and this object as its parser, then appends it to
     * onuDevice.commands. Each call adds another entry.
     */
    public void register(CommandList onuDevice) {
        {
            CommandRequest command = new RestoreDefaultCommand2();
            {
                Enum k;
                {
                    k = CommandType.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER;
                }
                command.commandId = 95;
                command.command = k.toString();
            }
            command.mode = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            onuDevice.commands.add(command);
        }
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
