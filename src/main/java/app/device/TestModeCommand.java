/*
 * Sends testmode and maps the first reply line holding a 0 or a 1 to INTERNET or IPTV; an empty
 * reply raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class TestModeCommand implements CommandTemplate  {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        OnuConst.SimulationMode result = OnuConst.SimulationMode.INTERNET;
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String it : lines) {
                // The 0 test runs first, so a line such as "10" gives INTERNET. A reply with no 0
                // or 1 anywhere falls back to INTERNET, and so does "\r\n" alone, which splits
                // into no lines.
                if (it.contains("0")) {
                    return (V) OnuConst.SimulationMode.INTERNET;
                } else if (it.contains("1")) {
                    return (V) OnuConst.SimulationMode.IPTV;
                }
            }
        }

        return (V) result;
    }

    @Override
    public String buildCommand(Object... args) {
        return "testmode";
    }


}
