/*
 * Writes the device model name through mdm setpv and counts the reply as successful when it
 * contains "SUCCESS".
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class ModelNameCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... params) {
        String modelName;
        OnuConst.PonType ponType = OnuState.getInstance().ponType;
        // The PON type is read when the command is built. GPON picks "CP066", and every other
        // value, null included, picks "CP011".
        if (ponType == OnuConst.PonType.GPON) {
            modelName = "CP066";
        } else {
            modelName = "CP011";
        }
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s", modelName);
    }
}
