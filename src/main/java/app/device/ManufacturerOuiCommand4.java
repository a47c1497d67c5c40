package app.device;

import java.text.ParseException;

public class ManufacturerOuiCommand4 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... params) {
        String oui = (String) CommandParseUtils.requireArgs(1, params)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s", "001A06");
    }
}
