package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

/**
 * 上报ＴＲ069
 *
 *
 */
public class Tr069ConnectCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... params){
        Tr069Config tr069Config = (Tr069Config) params[0];
        String  username = tr069Config.getRequestUser();
        String  password = tr069Config.getRequestPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            throw  new RuntimeException("参数信息不全");
        }
        return String.format("sendcmd 71 othertest tr069test setitmsconnrequest %s %s", shellQuote(username), shellQuote(password));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
