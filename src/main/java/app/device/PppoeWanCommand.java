package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

/**
 * 修改PPPOE方式
 *
 *
 */
public class PppoeWanCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Wan.ErrorNO res = ((Boolean) CommandParseUtils.parseOk(response, "# ")) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL;
        return (V) res;
    }

    public void attachTask(CommandList worker) {
        CommandRequest cmd = new RestoreDefaultCommand2();
        cmd.commandId = 73;
        cmd.command = OnuCommandCode.EG_MODIFY_PPPOE_WAN.toString();
        cmd.mode = 196608;
        cmd.timeoutMs = 17000;
        cmd.parser = this;
        worker.commands.add(cmd);
    }

    @Override
    public String buildCommand(Object... params) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, params)[0];
        String ifIndex = wan.getIndex();
        Wan.NetModel netModel = wan.getNetModel();
        if (netModel == Wan.NetModel.PPPOE) {
            Wan.PPPoE pppoe = wan.getPppoe();
            String user = pppoe.getUser();
            String password = pppoe.getPassword();
            return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s username %s password %s", ifIndex, shellQuote(user), shellQuote(password));
        }
        return "\n";
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
