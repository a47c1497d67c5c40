/*
 * Sends the fixed tcapi commit for the Cwmp node, ignoring every argument, and passes the reply to
 * parseOk with the "# " prompt marker.
 */
package app.device;

import java.text.ParseException;

public class CwmpCommitCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "tcapi commit Cwmp";
    }
}
