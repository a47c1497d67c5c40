package app.device;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class RegisterCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        if (args == null || args.length < 2)
            return "register";
        switch (args.length) {
            case 2:
                LoidAuthInfo info = (LoidAuthInfo) args[0];
                return String.format("register %s %s",
                info.getLoid(), info.getPassword());
            default:
                throw new RuntimeException("参数为空或没有loid/pwd");
        }
    }
    
}
