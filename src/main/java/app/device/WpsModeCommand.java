/*
 * Builds the prolinecmd wpsmode set command from one Boolean, sending 1 for true and 0 for false,
 * and reads the reply through parseOk. register queues it as a request with this object as its
 * parser.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public final class WpsModeCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... params) {
        // A null argument fails with NullPointerException when it is unboxed in the format call.
        Boolean aBoolean = (Boolean) CommandParseUtils.requireArgs(1, params)[0];

        return String.format(Locale.ENGLISH, "prolinecmd wpsmode set %s", aBoolean ? "1" : "0");
    }

    @Override
    public <V> V parseResponse(String responseText) throws ParseException {

        // An empty reply is reported as failure without calling parseOk.
        if (TextUtils.isEmpty(responseText)) {
            return (V) Boolean.FALSE;
        }

        return CommandParseUtils.parseOk(responseText, "# ");
    }

    public void register(final CommandList commands) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 49;
        request.command = OnuCommandCode.EG_WLAN_WPS_MODE_SET.toString();
        request.mode = 196608;
        request.timeoutMs = 17000;
        request.parser = this;
        commands.commands.add(request);
    }
}
