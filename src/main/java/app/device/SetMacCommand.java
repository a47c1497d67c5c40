/*
 * Builds the "sys mac ... -n" command that sets the base MAC after checking it with
 * CommandRunner.isValidMac and normalising its last digit, and registers the matching
 * CommandRequest with a 17000 ms timeout.
 */
package app.device;

import java.security.InvalidParameterException;
import java.text.ParseException;

public class SetMacCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        final String mac = (String) CommandParseUtils.requireArgs(1 /* 至少包含参数个数 */, em)[0];
        if (!CommandRunner.isValidMac(mac)) {
            throw new InvalidParameterException("mac(" + mac + "),不合法");
        }
        String mac00 = mac.replace(":", "");
        // fix mac
        if (!mac00.endsWith("0") && !mac00.endsWith("8")) {// 最后一个字符必须以0,8结尾
            // Any other final digit is replaced by 0: 00:11:22:33:44:55 becomes 001122334450,
            // while a value ending in 8 is kept unchanged.
            StringBuilder sb = new StringBuilder(mac00);
            sb.setCharAt(sb.length() - 1, '0');
            mac00 = sb.toString();
        }
        return String.format("sys mac %s -n", mac00).toString();
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

    public void registerCommand(CommandList onu) {
        final CommandRequest _cmd = new RestoreDefaultCommand2();
        _cmd.commandId = 42;
        _cmd.command = CommandType.EG_SET_BASE_MAC.toString();
        _cmd.mode = 196608;
        _cmd.timeoutMs = 17000;
        _cmd.parser = this;
        onu.commands.add(_cmd);
    }
}
