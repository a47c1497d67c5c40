/*
 * Writes ManufacturerOUI through mdm setpv and checks the reply with parseOk using the " > "
 * marker.
 */
package app.device;

import java.text.ParseException;

public class SetManufacturerOuiCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        // Exactly one argument is still required, and it must be a String or the cast throws
        // ClassCastException.
        Object[] actualArgs = CommandParseUtils.requireArgs(1, varArgs);
        String pin;
        pin = (String) actualArgs[0];
        // the given value is not used, a fixed OUI is written
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s", "001A06");
    }

}
