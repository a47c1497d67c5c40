package app.device;

import java.text.ParseException;

public class ManufacturerOuiCommand4 implements OnuCommand2 {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... params) {
        String oui = (String) ParseUtils.requireArgs(1, params)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s", "001A06");
    }
}
