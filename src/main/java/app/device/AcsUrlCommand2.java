package app.device;

import java.text.ParseException;

public class AcsUrlCommand2 implements OnuCommand2 {
    @Override // app.device.OnuCommand2
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ParseUtils.parseOk(str, " > ");
    }

    @Override // app.device.OnuCommand2
    public String buildCommand(Object... objArr) {
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", (String) ParseUtils.requireArgs(1, objArr)[0]);
    }
}
