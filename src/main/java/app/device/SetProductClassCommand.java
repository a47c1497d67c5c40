/*
 * Writes the product class from the ONU's current PON type and ignores any arguments. GPON gives
 * CP066, and any other type, null included, gives CP011; the reply is checked for "SUCCESS".
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class SetProductClassCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        OnuConst.PonType ponType = OnuState.getInstance().ponType;
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ProductClass %s", ponType == OnuConst.PonType.GPON ? "CP066" : "CP011");
    }
}
