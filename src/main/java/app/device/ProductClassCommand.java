/*
 * Sets DeviceInfo.ProductClass with mdm setpv, picking the value from the PON type held in
 * OnuState, and expects "SUCCESS" in the reply.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class ProductClassCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... objects) {
        OnuConst.PonType type = OnuState.getInstance().ponType;
        // "CP011" is used for every type except GPON, which gets "CP066"; a null type also gets
        // "CP011".
        String keys = "CP011";
        if (type == OnuConst.PonType.GPON) {
            keys = "CP066";
        }
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ProductClass %s", keys);
    }
}
