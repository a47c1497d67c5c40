/*
 * Sets the DeviceInfo.Manufacturer parameter to a fixed value and checks the reply with parseOk
 * against "SUCCESS". buildCommand ignores its parameters.
 */
package app.device;

import java.text.ParseException;

public class SetManufacturerParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        return CommandParseUtils.parseOk(raw, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer ACME";
    }
}
