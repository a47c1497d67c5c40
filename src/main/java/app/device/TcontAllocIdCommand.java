/*
 * Reads the AllocId of one T-CONT through mdm getpv. buildCommand takes the T-CONT index from the
 * first number in its argument, and parseResponse returns the id as a decimal string.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public class TcontAllocIdCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // Zero is returned both when no Param value line exists and when its value is missing or
        // non-numeric, so "0" cannot tell these cases apart.
        int allocId = 0;
        String[] lines = response.split("\r\n");

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Trimming can turn a whitespace-only line into an empty one, which is why emptiness
            // is checked again on the next line.
            line = line.trim();

            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                String afterEquals = CommandParseUtils.extractValueAfter(line, "=", "");
                if (TextUtils.isEmpty(afterEquals)) {
                    break;
                }

                afterEquals = afterEquals.trim();
                if (TextUtils.isEmpty(afterEquals) || !CommandParseUtils.isDigits(afterEquals)) {
                    break;
                }

                // For example "Param value = 1024" gives "1024". A digit string too large for an
                // int makes parseInt throw.
                allocId = Integer.parseInt(afterEquals);
                break;
            }
        }

        return (V) String.valueOf(allocId);
    }

    @Override
    public String buildCommand(Object... args) {
        String commandId = (String) CommandParseUtils.requireArgs(1, args)[0];
        String numberStr = CommandParseUtils.extractFirstNumber(commandId);

        if (TextUtils.isEmpty(numberStr)) {
            // With no number in the argument, a lone carriage return is sent instead of a query.
            return "\r";
        }

        int tcontNum = Integer.parseInt(numberStr);
        // Locale.ENGLISH keeps %d as ASCII digits; an argument such as tcont_2 produces
        // ...TCont.2.AllocId.
        return String.format(Locale.ENGLISH,
                "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.TCont.%d.AllocId",
                tcontNum);
    }
}
