package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * Switches the WLAN AP on (1) or off (0); the set counterpart of WlanApDisplayCommand.
 */
public final class WlanApCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... params) {
        Boolean enable = (Boolean) CommandParseUtils.requireArgs(1, params)[0];
        return String.format(Locale.ENGLISH, "prolinecmd wlanap set %s", enable ? "1" : "0");
    }

    @Override
    public <V> V parseResponse(String responseText) throws ParseException {
        if (TextUtils.isEmpty(responseText)) {
            return (V) Boolean.FALSE;
        }
        return CommandParseUtils.parseOk(responseText, "# ");
    }

    public void register(final CommandList commands) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 42;
        request.command = OnuCommandCode.EG_WLAN_AP_SET.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = this;
        commands.commands.add(request);
    }
}
