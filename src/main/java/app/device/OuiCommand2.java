/*
 * Sets the manufacturer OUI through prolinecmd and checks the reply against the "# " prompt
 * marker.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class OuiCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String oui = (String) args[0];
        // An empty or null OUI is rejected before any command is built, and args[0] must be a
        // String.
        if (TextUtils.isEmpty(oui))
            throw new RuntimeException("manufacturerOUI prefix");
        return String.format("prolinecmd manufacturerOUI set %s",oui);
    }
}
