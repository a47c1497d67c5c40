/*
 * Runs "active showreal" and reports the PON type from the first "Real active:" line whose value
 * names GPON or EPON.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonTypeCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        if (!TextUtils.isEmpty(data)) {
            String[] results = data.split("\r\n");
            for (String line : results) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains("Real active:") && !TextUtils.isEmpty(line)) {
                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    if (!TextUtils.isEmpty(value)) {
                        // GPON is checked first, so a value containing both strings gives GPON. A
                        // value naming neither is skipped, and the search continues on later
                        // lines.
                        if (value.contains("GPON")) {
                            return (V) OnuConst.PonType.GPON;
                        } else if (value.contains("EPON")) {
                            return (V) OnuConst.PonType.EPON;
                        }
                    }
                }
            }
        }
        // The whole reply goes into the exception message, so a failed parse shows what the device
        // printed.
        throw new ParseException("解析异常-->" + response, 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "active showreal";
    }
}
