/*
 * Builds an "addr" command from one MAC argument: the trimmed MAC is checked with
 * CommandRunner.isValidMac, passed through CommandRunner.offsetMac with an offset of -10, and
 * upper-cased; parseOk judges the reply against "SUCCESS".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public class SetMacAddressCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        String mac = (String) CommandParseUtils.requireArgs(1, args)[0];
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !CommandRunner.isValidMac(mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device locale.
        return String.format("addr %s", CommandRunner.offsetMac(mac, -10).toUpperCase(Locale.ENGLISH));
    }
}
