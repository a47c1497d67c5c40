/*
 * Builds the register command either bare or with LOID credentials, and checks the reply against
 * the " > " marker.
 */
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
        // With no arguments, or with a null first argument, the bare command is sent.
        if (args == null || args.length < 1 || args[0] == null)
            return "register";
        // One or two arguments use only args[0], cast to LoidAuthInfo, and three or more throw.
        switch (args.length) {
            case 1:
            case 2:
                LoidAuthInfo info = (LoidAuthInfo) args[0];
                return String.format("register %s %s",
                shellQuote(info.getLoid()), shellQuote(info.getPassword()));
            default:
                throw new RuntimeException("参数为空或没有loid/pwd");
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell sees
     * one literal word. For example, a'b becomes 'a'\''b', and null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
    
}
