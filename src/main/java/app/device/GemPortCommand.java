package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;

public final class GemPortCommand implements CommandTemplate {
    public void register(CommandList commands) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 62;
        c.command = OnuCommandCode.EG_GET_GEMPORT.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        commands.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        LogUtils2.logError("CmdEGGetGEMPORT", payload);
        if (TextUtils.isEmpty(payload)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Collects every GEM port number as a comma-separated list
        String resultString = "";
        String[] lines = payload.split("\r\n");
        int length = lines.length;
        int i = 0;
        while (i < length) {
            String str = lines[i];
            if (TextUtils.isEmpty(str) || !str.contains("GEM Port:")) {
                i++;
            } else {
                str = str.substring(str.indexOf("GEM Port:"), str.indexOf(","));
                if (resultString.length() == 0) {
                    resultString = CommandParseUtils.extractFirstNumber(str);
                } else {
                    resultString = resultString + ", " + CommandParseUtils.extractFirstNumber(str);
                }
                i++;
            }
        }
        return (V) resultString;
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr gpon get gemport";
    }
}
