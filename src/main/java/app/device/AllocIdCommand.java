/*
 * Queries the AllocId of one T-CONT and returns it as a decimal string. buildCommand takes the
 * T-CONT index from the first argument. parseResponse reads the first "Param value" line and falls
 * back to "0" when no digits are found.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public class AllocIdCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        // The default of 0 survives when no "Param value" line exists, the value is empty or it is
        // not all digits, so the caller gets "0" in each of those cases.
        int id = 0;
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            line = line.trim();
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                String right = CommandParseUtils.extractValueAfter(line, "=", "");
                if (TextUtils.isEmpty(right)) break;
                right = right.trim();
                if (!TextUtils.isEmpty(right) && CommandParseUtils.isDigits(right)) {
                    id = Integer.parseInt(right);
                }
                // Only the first matching line is considered; any later ones are ignored.
                break;
            }
        }
        return (V) String.valueOf(id);
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a String, and CommandParseUtils.extractFirstNumber pulls the
        // T-CONT index out of it.
        String tcont = CommandParseUtils.extractFirstNumber(
                (String) CommandParseUtils.requireArgs(1, args)[0]
        );
        if (!TextUtils.isEmpty(tcont)) {
            int t = Integer.parseInt(tcont);
            return String.format(Locale.ENGLISH,
                    "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.TCont.%d.AllocId",
                    t);
        }
        // With no number in the argument, a bare carriage return is sent instead of a query.
        return "\r";
    }
}
