/*
 * Reads the software version with a fixed mdm getpv command and returns, as a String, the value on
 * the first CRLF-separated line containing "Param value". An empty reply, or one without that
 * line, raises ParseException; parameters to buildCommand are ignored.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

public class SoftwareVersionCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String cmdResponse) throws ParseException {

        new HashMap<>();

        if(TextUtils.isEmpty(cmdResponse)){
            throw new ParseException("命令没有返回",0);
        }

        String[] ress = cmdResponse.split("\r\n");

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
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SoftwareVersion";
    }
}
