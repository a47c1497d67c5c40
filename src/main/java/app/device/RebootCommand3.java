package app.device;

import java.text.ParseException;

public class RebootCommand3 implements OnuCommand2 {
    @Override // app.device.OnuCommand2
    public <V> V parseResponse(String str) throws ParseException {
        return null;
    }

    @Override // app.device.OnuCommand2
    public String buildCommand(Object... objArr) {
        return "sendcmd 71 pondbg reboot";
    }
}
