package app.device;

import java.text.ParseException;

public class AcsUrlCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        return (V) CommandParseUtils.parseOk(str, " > ");
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", (String) CommandParseUtils.requireArgs(1, objArr)[0]);
    }
}
