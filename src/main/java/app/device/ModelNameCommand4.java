/*
 * Reads the device model name with a fixed mdm getpv command. The reply is split on CRLF, and the
 * value on the first non-empty line containing "Param value" is returned as a String; an empty
 * reply or one with no such line raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

/**
 * 命令：
 * mdm getpv InternetGatewayDevice.DeviceInfo.ModelName
 */
public class ModelNameCommand4 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String cmdReponse) throws ParseException {
        new HashMap<>();

        if(TextUtils.isEmpty(cmdReponse)){
            throw new ParseException("命令没有返回",0);
        }

        String[] ress = cmdReponse.split("\r\n");

        for (String res : ress) {
            if(!TextUtils.isEmpty(res)){
                if (res.contains("Param value")) {
                    return (V) CommandParseUtils.extractValueAfter(res, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回",0);
    }

    @Override
    public String buildCommand(Object... parameters) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ModelName";
    }
}
