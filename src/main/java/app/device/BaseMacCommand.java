/*
 * Builds the device command that sets the base MAC and queues it in a command list; the same
 * object parses the reply, which CommandParseUtils.parseOk checks against the "# " prompt.
 */
package app.device;

import java.security.InvalidParameterException;
import java.text.ParseException;

public class BaseMacCommand implements CommandTemplate {
    @Override
    public <T> T parseResponse(String data) throws ParseException {
        return (T) CommandParseUtils.parseOk(data, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // 验证参数是否正确
        Object[] objects = CommandParseUtils.requireArgs(1, args);

        // Only the first argument is used, as a MAC string. It must pass CommandRunner.isValidMac
        // or an InvalidParameterException is thrown.
        String mac = (String) objects[0];
        if (!CommandRunner.isValidMac(mac)) {
            throw new InvalidParameterException("mac(" + mac + "),不合法");
        }

        mac = mac.replace(":", "");
        // 末位不是0或8时改为0
        if (!mac.endsWith("0") && !mac.endsWith("8")) {
            StringBuilder sb = new StringBuilder(mac);
            sb.setCharAt(sb.length() - 1, '0');
            mac = sb.toString();
        }
        String cmd = String.format("sys mac %s -n", mac);
        return cmd;
    }

    public void addCommand(CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();

        request.command = OnuCommandCode.EG_SET_BASE_MAC.toString();
        request.mode = 196608;
        request.parser = this;
        request.commandId = 55;
        request.timeoutMs = 17 * 1000;

        commandList.commands.add(request);
    }
}
