/*
 * Reads VoIPAdvanced_Common with tcapi show and copies its SIPDomain value into a new VoIP bean;
 * enqueue adds a request whose reply is routed back to this parseResponse.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipSipDomainCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        VoIP voip = new VoIP();
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            // SIPDomain=""
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                 // Only the first line that starts with "SIPDomain=" is used, and the text after
                 // "=" is stored as extractValueAfter returns it.
                 if (line.startsWith("SIPDomain=")) {
                        voip.setVoIPAdvancedSIPDomain(CommandParseUtils.extractValueAfter(line, "=", ""));
                        break;
                    }
                }
            }
            // A non-empty reply with no SIPDomain line still returns a VoIP, whose domain is never
            // set.
            return (V) voip;
        }
        throw new ParseException("命令没有返回", 0);
    }


    public void enqueue(CommandList list) {
        CommandRequest request = new RestoreDefaultCommand2();
        String cmd = OnuCommandCode.EG_GET_VOIPADVANCEDCOMMON.toString();
        request.commandId = 111;
        request.command = cmd;
        request.mode = 196608;
        request.timeoutMs = 17 * 1000;
        // Setting this instance as the parser hands the reply of the queued request to
        // parseResponse above.
        request.parser = this;
        list.commands.add(request);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPAdvanced_Common";
    }
}
