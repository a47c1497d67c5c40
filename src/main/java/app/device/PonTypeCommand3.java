/*
 * Runs "active show" and turns the value on the reply's "Active:" line into OnuConst.PonType GPON
 * or EPON.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonTypeCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("Active:")) {
                        String s = CommandParseUtils.extractValueAfter(line, ":", "");
                        if (!TextUtils.isEmpty(s)) {
                            // GPON is tested first, so a value that names both types gives GPON; a
                            // value that names neither lets the loop go on to later lines.
                            if (s.contains("GPON")) {
                                return (V) OnuConst.PonType.GPON;
                            } else if (s.contains("EPON")) {
                                return (V) OnuConst.PonType.EPON;
                            }
                        }
                    }
                }
            }
        }
        // Reached for an empty reply, or when no "Active:" line names either type; the whole reply
        // goes into the message.
        throw new ParseException("解析异常-->" + response, 0);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "active show";
    }
}
