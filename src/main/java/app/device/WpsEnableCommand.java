package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * WPS开关命令
 *
 *
 */
public final class WpsEnableCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            return (V) Boolean.FALSE;
        }
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void attachTask(CommandList worker) {
        CommandRequest cmd = new RestoreDefaultCommand2();
        cmd.commandId = 47;
        cmd.command = OnuCommandCode.EG_WLAN_WPS_ENABLE_SET.toString();
        cmd.mode = 196608;
        cmd.timeoutMs = 17000;
        cmd.parser = this;
        worker.commands.add(cmd);
    }

    /**
     * @param params wpsEnable: true打开，false关闭
     */
    @Override
    public String buildCommand(Object... params) {
        boolean wpsEnable = (Boolean) CommandParseUtils.requireArgs(1, params)[0];
        String enable = wpsEnable ? "1" : "0";
        return String.format(Locale.ENGLISH, "prolinecmd wpsenable set %s", enable);
    }
}
