/*
 * Command template that sets the SIP display number of VoIP entry 0 through tcapi and checks the
 * reply with parseOk against "# ". register adds a request for this command to a CommandList, with
 * this object as its reply parser.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipDisplayNumberCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String responser) throws ParseException {
        return CommandParseUtils.parseOk(responser, "# ");
    }

    public void register(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        commandRequest.commandId = 107; // 命令id
        commandRequest.command = OnuCommandCode.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.toString(); // 命令文本
        commandRequest.mode = 196608; // 模式
        commandRequest.timeoutMs = 17000; // 超时
        commandRequest.parser = this; // 回复解析器
        // Each call appends another request; the list is not checked for an existing one.
        commandList.commands.add(commandRequest);
    }

    @Override
    public String buildCommand(Object... args) {
        final VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        // A null VoIP argument throws IllegalStateException instead of producing a command.
        if (voip == null) {
            throw new IllegalStateException();
        }
        String display_number = voip.getVoIPBasicSIPDisplayNumber();
        // The display number goes into the command shell-quoted, and a null number is written as
        // the text "null".
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayNumber %s", shellQuote(display_number));
    }

    private static String shellQuote(Object value) {
        // Wraps the text in single quotes and turns each ' into '\'' so the shell reads it
        // literally; for example it's becomes 'it'\''s'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
