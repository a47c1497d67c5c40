/*
 * Reads the configured PON mode and maps it to OnuConst.PonType. It throws ParseException when the
 * reply is empty or no line yields a GPON or EPON answer.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonTypeParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        if (!TextUtils.isEmpty(raw)) {
            String[] items = raw.split("\r\n");
            for (String item : items) {
                // Only lines where extractFirstNumber finds something are considered. "1" is
                // tested before "2", so a line such as "12" maps to GPON. A line with neither
                // digit is skipped.
                if (!TextUtils.isEmpty(CommandParseUtils.extractFirstNumber(item))) {
                    if (item.contains("1")) {
                        return (V) OnuConst.PonType.GPON;
                    }
                    else if (item.contains("2")) {
                        return (V) OnuConst.PonType.EPON;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "tcapi get XPON_LinkCfg Mode";
    }
}
