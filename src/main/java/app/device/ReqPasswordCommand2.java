package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ReqPasswordCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        return CommandParseUtils.parseOk(payload, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String prefix = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (!TextUtils.isEmpty(prefix)) {
            return String.format("tcapi set Cwmp_Entry conReqPassword '%s'", new Object[]{prefix.replace("'", "'\\''")});
        }
        throw new RuntimeException("reqpwd prefix");
    }
}
