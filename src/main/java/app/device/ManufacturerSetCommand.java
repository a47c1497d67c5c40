/*
 * Sets the Manufacturer parameter to the fixed value EXAMPLE, ignoring any arguments, and reports
 * success via parseOk with the marker SUCCESS.
 */
package app.device;

import java.text.ParseException;

/**
 * 功能:
 * 设置制造商
 */

public class ManufacturerSetCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer EXAMPLE";
    }
}
