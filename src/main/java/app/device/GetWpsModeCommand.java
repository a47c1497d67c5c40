/*
 * Reads the WPS mode with prolinecmd and returns true only when the number taken from the reply
 * equals 1. enqueue queues it as request 48 with this parser.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public final class GetWpsModeCommand implements CommandTemplate {
    public void enqueue(CommandList device) {
        // Unlike the other enqueue methods, this one wraps the command in a
        // RestoreDefaultCommand2, so it carries that class's fixed args.
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 48;
        c.command = OnuCommandCode.EG_WLAN_WPS_MODE_DISPLAY.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String r) throws ParseException {
        boolean enabled = false;
        // An empty reply is not an error here; it simply reads as disabled.
        if (TextUtils.isEmpty(r) == true) {
            enabled = false;
        } else {
        	// extractNumber receives "0" as its second argument, and its result is parsed with
        	// Integer.parseInt. Any count other than 1, such as 0 or 2, leaves enabled false.
        	int count = Integer.parseInt(CommandParseUtils.extractNumber(r,"0"));
			if(count == 1)
			{
				enabled = true;
			}
        }
        return (V) (Boolean) enabled;
    }

    @Override
    public String buildCommand(Object... oo) {
        return "prolinecmd wpsmode display";
    }
}
