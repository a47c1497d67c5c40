/*
 * Sets the Province parameter through mdm setpv from an AreaCodeInfo argument, using the enum
 * constant's name as the value.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

public class SetProvinceCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        // A null area code turns into an empty province name, and shellQuote leaves it empty, so
        // the command then ends with a bare trailing space and no value.
        AreaCodeInfo.AreaCode code = ((AreaCodeInfo) CommandParseUtils.requireArgs(1, args)[0]).getAreaCode();
        String prov = code == null ? "" : code.name();
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Province %s", shellQuote(prov));
    }

    private static String shellQuote(String value) {
        if (value == null || value.isEmpty()) return value;
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
