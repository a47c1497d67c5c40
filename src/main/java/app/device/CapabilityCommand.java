/*
 * Builds the tcapi command that shows the PON capability table and parses its reply into a
 * DeviceInfo carrying the operator ID. The EPON or GPON prefix comes from the OnuState singleton
 * when the command is built.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

/***
 *
 * 命令集
 *
 */
public class CapabilityCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return String.format("tcapi show %s_Capability", OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON");
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();

        if (TextUtils.isEmpty(response))
            throw new ParseException("命令没有返回", 0);

        String[] splits = response.split("\r\n");

        //OperatorID
        for (String data : splits) {
            // Only the first line containing OperatorID= is read; with no such line, operator
            // keeps whatever DeviceInfo sets by default.
            if (!TextUtils.isEmpty(data) && data.contains("OperatorID=")) {
                deviceInfo.operator = CommandParseUtils.extractValueAfter(data, "=", "");
                break;
            }
        }

        return (V) deviceInfo;
    }
}
