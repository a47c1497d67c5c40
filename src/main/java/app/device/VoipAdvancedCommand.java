/*
 * Reads the common advanced VoIP settings with tcapi show and returns a VoIP bean holding only the
 * SIP domain. It can also queue itself as a request parser in a CommandList.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipAdvancedCommand implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        VoIP voIP = new VoIP();
        if (!TextUtils.isEmpty(str)) {
            for (String str2 : str.split("\r\n")) {
                // The line must begin exactly with "SIPDomain=". The first such line is used and
                // the rest of the reply is not read.
                if (!TextUtils.isEmpty(str2) && str2.startsWith("SIPDomain=")) {
                    voIP.setVoIPAdvancedSIPDomain(CommandParseUtils.extractValueAfter(str2, "=", ""));
                    return (V) voIP;
                }
            }
            // A non-empty reply without the domain line still succeeds, returning a VoIP with no
            // domain set.
            return (V) voIP;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "tcapi show VoIPAdvanced_Common";
    }

    /**
     * Appends a RestoreDefaultCommand2 request with this object as parser. It is tagged with
     * CommandType.EG_GET_VOIPADVANCEDCOMMON and uses fixed id, mode and timeout values.
     */
    public void addTask(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand2 = new RestoreDefaultCommand2();
        Enum code = CommandType.EG_GET_VOIPADVANCEDCOMMON;
        restoreDefaultCommand2.commandId = 99;
        restoreDefaultCommand2.command = code.toString();
        restoreDefaultCommand2.mode = 196608;
        restoreDefaultCommand2.timeoutMs = 17000;
        restoreDefaultCommand2.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand2);
    }
}
