/*
 * Sends a fixed query for the WAN bind mode and maps the reply lines to a SimulationMode; an empty
 * reply, or one that splits into no lines, raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 获取桥模式类型的命令
 * 命令执行失败时返回UNKNOWN
 * 0:none; 1:internet; 2:iptv
 */
public class BindModeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // This is the fallback when no line matches, so a reply made only of "fttxcmd success"
        // lines yields INTERNET.
        OnuConst.SimulationMode result = OnuConst.SimulationMode.INTERNET;
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String it : lines) {
                // A failure line ends the scan with UNKNOWN, even if a bindmode line follows it.
                if (it.contains("fttxcmd failed")) {
                    result = OnuConst.SimulationMode.UNKNOWN;
                    break;
                } else if (it.contains("fttxcmd success")) {
                    continue;
                } else if (it.contains("bindmode 0 none")) {
                    return (V) OnuConst.SimulationMode.NONE;
                } else if (it.contains("bindmode 1 internet")) {
                    return (V) OnuConst.SimulationMode.INTERNET;
                } else if (it.contains("bindmode 2 iptv")) {
                    return (V) OnuConst.SimulationMode.IPTV;
                }
            }
            return (V) result;
        }
        else {
            // A reply of just "\r\n" splits into an empty array and lands here.
            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 wancdbg getbindmode";
    }
}
