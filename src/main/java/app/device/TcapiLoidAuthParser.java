/*
 * Reads the LOID and password from the tcapi LOIDAuth node for the current PON type and returns
 * them in a LoidAuthInfo. It throws ParseException only on an empty reply.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class TcapiLoidAuthParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        LoidAuthInfo info = new LoidAuthInfo();
        if (TextUtils.isEmpty(raw))
            throw new ParseException("命令没有返回", 0);

        String[] rawStr = raw.split("\r\n");
        if (rawStr.length > 0) {
            for (String data : rawStr) {
                // Both the plain keys and the 0-suffixed keys are accepted. LOID is tested first,
                // and each later matching line replaces the stored value.
                if (data.contains("LOID=") || data.contains("LOID0=")) {
                    info.setLoid(CommandParseUtils.extractValueAfter(data, "=", ""));
                } else if (data.contains("Password=") || data.contains("Password0=")) {
                    info.setPassword(CommandParseUtils.extractValueAfter(data, "=", ""));
                }
            }
        }
        // When no line matches, the object is returned as built by its no-argument constructor.
        return (V) info;
    }

    @Override
    public String buildCommand(Object... params) {
        // Any PON type other than EPON, including an unset one, selects GPON, so the command
        // becomes "tcapi show GPON_LOIDAuth".
        String ponType = OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON";
        return String.format("tcapi show %s_LOIDAuth", ponType);
    }
}
