/*
 * Reads the operator identifier from the PON capability table. buildCommand asks tcapi to show the
 * EPON or GPON capability node according to the shared OnuState, and parseResponse scans the
 * CRLF-separated reply for an OperatorID= line and returns a DeviceInfo carrying that value.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

public class OperatorCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String string) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();
        if(TextUtils.isEmpty(string)) {
            throw new ParseException("命令没有返回", 0);
        }
        for (String line : string.split("\r\n")) {
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("OperatorID=")) {
                String value = CommandParseUtils.extractValueAfter(
                        line,
                        "=",
                        "");
                deviceInfo.operator = value;
                // Stops at the first match; with no matching line the DeviceInfo keeps its default
                // operator.
                break;
            }
        }
        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        // Any PON type other than EPON selects the GPON node, not just GPON itself.
        return String.format("tcapi show %s_Capability",
            OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON");
    }
}
