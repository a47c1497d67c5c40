/*
 * Sends testmode and maps the reply to a SimulationMode.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class TestModeCommand2 implements CommandTemplate{
    @Override
    public <V> V parseResponse(String string) throws ParseException {
        if (TextUtils.isEmpty(string)) {
            throw new ParseException("命令没有返回", 0);
        }
        OnuConst.SimulationMode retVal = OnuConst.SimulationMode.INTERNET;
        for (String line : string.split("\r\n")) {
            // The first CRLF-separated line holding a 0 or 1 decides; 0 is checked first, so a
            // line like "10" yields INTERNET, and a reply with neither digit falls back to
            // INTERNET.
            if (line.contains("0")) {
                retVal = OnuConst.SimulationMode.INTERNET;
                break;
            } else if (line.contains("1")) {
                retVal = OnuConst.SimulationMode.IPTV;
                break;
            }
        }
        return (V) retVal;
    }

    @Override
    public String buildCommand(Object... args) {
        return "testmode";
    }
    
}
