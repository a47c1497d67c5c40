/*
 * Builds an mdm setpv command that writes DeviceInfo.SerialNumber from the first argument, and
 * checks the reply for the " > " marker.
 */
package app.device;

import java.text.ParseException;

public class SetSerialNumberCommand2 implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        Object[] as = CommandParseUtils.requireArgs(1, args);
        // The value is inserted as it is; a null argument is formatted as the text "null".
        String password = (String) as[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s", password);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }
}
