package app.device;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 * Loid认证命令
 *
 *
 */
public class LoidAuthCommand8 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... params) {
        String command;
        if (params == null || params.length < 1 || params[0] == null) {
            command = "register";
        } else if (params.length > 2) {
            throw new RuntimeException("参数为空或没有loid/pwd");
        } else {
            LoidAuthInfo info = (LoidAuthInfo) params[0];
            command = String.format("register %s %s", shellQuote(info.getLoid()), shellQuote(info.getPassword()));
        }
        return command;
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }


}
