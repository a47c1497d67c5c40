/*
 * Validates one MAC string, writes it with the addr command after offsetting and upper-casing it,
 * and lets parseOk check the reply for SUCCESS.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * 设置MAC地址
 */
public class SetMacAddressCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = CommandParseUtils.requireArgs(1, args);
        String mac = ((String) checkedArgs[0]).trim();
        if (TextUtils.isEmpty(mac) || !CommandRunner.isValidMac(mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        }
        // The written address is the input shifted by -10 through offsetMac; Locale.ENGLISH keeps
        // upper-casing independent of the device locale.
        return String.format("addr %s", CommandRunner.offsetMac(mac, -10).toUpperCase(Locale.ENGLISH));
    }
}
