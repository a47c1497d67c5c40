/*
 * Sets the device model name with an mdm setpv command, choosing one of two fixed names by the
 * shared OnuState PON type, and passes the reply to parseOk with the SUCCESS marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class ModelNameCommand2 implements CommandTemplate{
    @Override
    public <V> V parseResponse(String string) throws ParseException {
        return CommandParseUtils.parseOk(string, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... objects) {
        String name = "CP011";
        // Only GPON switches the name; EPON or any other type keeps the default.
        if (OnuState.getInstance().ponType == OnuConst.PonType.GPON) {
            name = "CP066";
        }
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s", name);
    }
}
