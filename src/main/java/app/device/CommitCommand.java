/*
 * Sends "tcapi commit GPON_ONU" and passes the reply to parseOk with the "# " prompt as its
 * marker.
 */
package app.device;

import java.text.ParseException;

public class CommitCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response,"# ");
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi commit GPON_ONU";
    }
}
