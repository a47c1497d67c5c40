package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class LoidRegisterCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        return CommandParseUtils.parseOk(payload, "success");
    }

    @Override
    public String buildCommand(Object... args) {
        LoidAuthInfo loid = (LoidAuthInfo) CommandParseUtils.requireArgs(1, args)[0];
        String name = loid.getLoid();
        String password = loid.getPassword();
        if (!TextUtils.isEmpty(password)) {
            return String.format("sendcmd 71 othertest tr069test regist %s %s", new Object[]{shellQuote(name), shellQuote(password)});
        }
        return String.format("sendcmd 71 othertest tr069test regist %s", new Object[]{shellQuote(name)});
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
