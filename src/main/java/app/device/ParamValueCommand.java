package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class ParamValueCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        new HashMap<>();
        if (!TextUtils.isEmpty(payload)) {
            String[] lines = payload.split("\r\n");
            int length = lines.length;
            for (int i = 0; i < length; i++) {
                String str = lines[i];
                if (!TextUtils.isEmpty(str) && str.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(str, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Manufacturer";
    }
}
