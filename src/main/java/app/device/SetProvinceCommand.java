/*
 * Writes the area code of the one required AreaCodeInfo argument as the device province, and
 * judges the reply with parseOk against the marker " > ".
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

public class SetProvinceCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        AreaCodeInfo areaCode = (AreaCodeInfo) CommandParseUtils.requireArgs(1, args)[0];

        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Province %s", areaCode.getAreaCode());
    }
}
