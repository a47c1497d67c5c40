/*
 * Reads the LOID and password from the PON LOID authentication table shown by tcapi. The command
 * targets the EPON table when the shared OnuState reports EPON and the GPON table otherwise.
 * Matching reply lines fill a LoidAuthInfo.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class LoidAuthCommand6 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LoidAuthInfo info = new LoidAuthInfo();
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String line : lines) {
                // Both the LOID= and LOID0= forms are accepted, and when several lines match, the
                // last one wins. A field with no matching line keeps its LoidAuthInfo default.
                if (line.contains("LOID=") || line.contains("LOID0=")) {
                    info.setLoid(CommandParseUtils.extractValueAfter(line, "=", ""));

                } else if (line.contains("Password=") || line.contains("Password0=")) {
                    info.setPassword(CommandParseUtils.extractValueAfter(line, "=", ""));

                }
            }
        }
        return (V) info;
    }

    @Override
    public String buildCommand(Object... args) {
        // Any other PON type, including null, selects the GPON table.
        String prefix = OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON";
        return String.format("tcapi show %s_LOIDAuth", prefix);
    }
}
