/*
 * Runs "active showreal" and returns the PonType named on the first "Real active:" line whose
 * value contains GPON or EPON.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonTypeQueryCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "active showreal";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String src) throws ParseException {

        if (!TextUtils.isEmpty(src)) {
            String[] strs = src.split("\r\n");
            for (String s1 : strs) {
                // Lines with an empty value, or naming neither type, are skipped and the scan
                // continues.
                if (!TextUtils.isEmpty(s1) && s1.contains("Real active:")) {
                    String value = CommandParseUtils.extractValueAfter(s1, ":", "");
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    // GPON is tested first, so a value containing both names yields GPON.
                    if (value.contains("GPON")) {
                        return (V) OnuConst.PonType.GPON;
                    }

                    if (value.contains("EPON")) {
                        return (V) OnuConst.PonType.EPON;
                    }
                }
            }
        }
        // Null or empty input, or no matching line, ends here with the raw reply in the message.
        throw new ParseException("解析异常-->" + src, 0);
    }
}
