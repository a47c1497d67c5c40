/*
 * Reads TotalTcontNumber of the first ANI-G instance and returns it as a decimal String rather
 * than an Integer.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GetTotalTcontCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        if (TextUtils.isEmpty(r)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Stays 0 unless a valid number is parsed. A missing line, an empty value or a non-digit
        // value therefore all return "0"; only an empty reply throws.
        int i = 0;
        for (String s : r.split("\r\n")) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            s = s.trim();
            if (!TextUtils.isEmpty(s) && s.contains("Param value")) {
                s = CommandParseUtils.extractValueAfter(s, "=", "");
                if (TextUtils.isEmpty(s)) {
                    break;
                }
                s = s.trim();
                // isDigits is checked before Integer.parseInt, so text such as "N/A" ends the loop
                // with "0" rather than parsing. For example, " 4 " trims to "4" and yields "4".
                if (TextUtils.isEmpty(s) || !CommandParseUtils.isDigits(s)) {
                    break;
                }
                i = Integer.parseInt(s);
                break;
            }
        }
        return (V) String.valueOf(i);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.AniG.1.TotalTcontNumber";
    }
}
