package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipBasicCommand4 implements CommandTemplate {
    public void register(CommandList commands) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 98;
        c.command = CommandType.EG_GET_VOIPBASICENTRY0.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        commands.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        VoIP v = new VoIP();
        if (TextUtils.isEmpty(payload)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] lines = payload.split("\r\n");
            int length = lines.length;
            for (int i = 0; i < length; i++) {
                String t = lines[i];
                if (!TextUtils.isEmpty(t)) {
                    if (t.startsWith("Enable=")) {
                        v.setVoIPBasicPortEnable("Yes".equalsIgnoreCase(CommandParseUtils.extractValueAfter(t, "=", "")));
                    } else if (t.startsWith("SIPAuthenticationName=")) {
                        v.setVoIPBasicSIPAuthenticationName(CommandParseUtils.extractValueAfter(t, "=", ""));
                    } else if (t.startsWith("SIPPassword=")) {
                        v.setVoIPBasicSIPPassword(CommandParseUtils.extractValueAfter(t, "=", ""));
                    } else if (t.startsWith("SIPDisplayName=")) {
                        v.setVoIPBasicSIPDisplayName(CommandParseUtils.extractValueAfter(t, "=", ""));
                    } else if (t.startsWith("SIPDisplayNumber=")) {
                        v.setVoIPBasicSIPDisplayNumber(CommandParseUtils.extractValueAfter(t, "=", ""));
                    }
                }
            }
            return (V) v;
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show VoIPBasic_Entry0";
    }
}
