/*
 * Builds the prolinecmd wanchange command that changes a WAN interface's PPPoE user name and
 * password, and maps parseOk's Boolean result to Wan.ErrorNO SUCCESS or FAIL. addCommand queues it
 * under id 60 with this object as parser.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * 功能:
 * WAN 口配置
 */
public class WanPppoeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // parseOk's result must be a Boolean here, or the cast throws ClassCastException.
        return ((Boolean) CommandParseUtils.parseOk(response, "# ")) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    public void addCommand(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand2 = new RestoreDefaultCommand2();
        restoreDefaultCommand2.commandId = 60;
        restoreDefaultCommand2.command = CommandType.EG_MODIFY_PPPOE_WAN.toString();
        restoreDefaultCommand2.mode = 196608;
        restoreDefaultCommand2.timeoutMs = 17000;
        restoreDefaultCommand2.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand2);
    }

    @Override
    public String buildCommand(Object... args) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
        String index = wan.getIndex();
        // For any other NetModel the command is a bare newline rather than a wanchange call.
        if (wan.getNetModel() == Wan.NetModel.PPPOE) {
            Wan.PPPoE pppoE = wan.getPppoe();
            String user = pppoE.getUser();
            String password = pppoE.getPassword();
            // Locale.ENGLISH fixes formatting regardless of device locale; index, user and
            // password are each quoted, so a null one is sent as 'null'.
            return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s username %s password %s", quote(index), quote(user), quote(password));
        } else {
            return "\n";
        }
    }

    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
