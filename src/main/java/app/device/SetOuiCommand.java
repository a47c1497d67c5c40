/*
 * Builds a sendcmd request that sets the given OUI, taken from the single required string
 * argument, and checks the reply for the lowercase marker "success".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetOuiCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... args) {
        String oui = (String) CommandParseUtils.requireArgs(1, args)[0];
        // An empty or null OUI throws RuntimeException before any command text is built.
        if(TextUtils.isEmpty(oui)) {
            throw new RuntimeException("参数为空或没有oui地址");
        }
        return String.format("sendcmd 71 othertest tr069test setoui %s", oui);
    }
}
