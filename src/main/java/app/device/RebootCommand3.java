/*
 * Sends a fixed pondbg reboot command and reports Boolean.TRUE without reading the reply, even
 * when it is null.
 */
package app.device;

import java.text.ParseException;

public class RebootCommand3 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) Boolean.TRUE;
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "sendcmd 71 pondbg reboot";
    }
}
