/*
 * Reads the VoIPH248_Entry0 table and copies its PhysicalTermID into a VoIP object;
 * registerCommand adds the matching CommandRequest to a CommandList with a 17000 ms timeout.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipPhysicalTermCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        return "tcapi show VoIPH248_Entry0".toString();
    }

    @Override
    public <V> V parseResponse(String string) throws ParseException {
        VoIP voip = new VoIP();
        if (TextUtils.isEmpty(string)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strs;
        for (String str : (strs = string.split("\r\n"))) {
            if (!TextUtils.isEmpty(str)) {
                // The match uses startsWith rather than contains, so the key must begin the line;
                // the loop stops at the first match, and if there is no match the VoIP is returned
                // without an ID.
                if (str.startsWith("PhysicalTermID=")) {
                    voip.setVoIPH248PhysicalTermID(CommandParseUtils.extractValueAfter(str, "=", ""));
                    break;
                }
            }
        }
        return (V) voip;
    }

    public void registerCommand(CommandList onu) {
        CommandRequest remote = new RestoreDefaultCommand2();
        remote.commandId = 123;
        remote.command = OnuCommandCode.EG_GET_VOIPH248_ENTRY0.toString();
        remote.mode = 196608;
        remote.timeoutMs = 1000 * 17;
        remote.parser = this;
        onu.commands.add(remote);
    }
}
