/*
 * Builds the prolinecmd command that sets tclinux.bin as the upgrade file with the given server
 * IP.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public class UpgradeServerCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String responser) throws ParseException {
        // An empty reply or one containing "time" is replaced by a parseOk check of "FAIL" for
        // "SUCCESS"; other replies are checked for "# ".
        if (TextUtils.isEmpty(responser) || responser.contains("time")) {
            return CommandParseUtils.parseOk("FAIL", "SUCCESS");
        } else {
            return CommandParseUtils.parseOk(responser, "# ");
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a String and goes into the command unquoted.
        final String server = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format(Locale.ENGLISH, "prolinecmd upgrade set filename tclinux.bin serverip %s", server);
    }
}
