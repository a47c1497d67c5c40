/*
 * Builds the setmac command from one address argument and judges the reply through
 * CommandParseUtils.parseOk with the marker "success".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * @description set mac address
 */

public class MacSetCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        return CommandParseUtils.parseOk(data,"success");
    }

    @Override
    public String buildCommand(Object... args) {
        final Object[] params = CommandParseUtils.requireArgs(1, args);
        // The first argument must be a String, since any other type fails the cast; null or empty
        // text throws a RuntimeException.
        String address = (String) params[0];
        if (TextUtils.isEmpty(address)){
            throw new RuntimeException("参数为空或没有mac地址");
        }
        String macInfoFormat = "setmac 1 32769 %s";
        return String.format(macInfoFormat, address);
    }
}
