package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public final class WlanApDisplayCommand implements CommandTemplate {
    public void register(CommandList commands) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 41;
        c.command = OnuCommandCode.EG_WLAN_AP_DIAPALY.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        commands.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        if (TextUtils.isEmpty(payload)) {
            return (V) Boolean.FALSE;
        }
        return Integer.parseInt(CommandParseUtils.extractNumber(payload, "0")) == 1
                ? ((V) Boolean.TRUE)
                : ((V) Boolean.FALSE);
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd wlanap display";
    }
}
