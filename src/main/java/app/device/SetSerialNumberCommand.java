/*
 * Sets InternetGatewayDevice.DeviceInfo.SerialNumber through mdm setpv with the single argument
 * appended unquoted, and passes the reply to parseOk with " > " as the marker seen in the sample
 * reply.
 */
package app.device;

import java.text.ParseException;

public class SetSerialNumberCommand implements CommandTemplate {
    /**
     * Set Param value of InternetGatewayDevice.DeviceInfo.SerialNumber > SUCCESS
     */
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        String sn = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s", sn);
    }
}
