/*
 * Points the device's firmware upgrade at a server: buildCommand puts the given server IP into a
 * prolinecmd upgrade command with the fixed file name tclinux.bin, and parseResponse judges the
 * reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * +指定升级服务器
 */
public class UpgradeServerCommand2 implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // An empty reply and any reply containing "time" both go through parseOk with the fixed
        // text "FAIL" and the marker "SUCCESS", so they share one outcome. Other replies are
        // checked for the "# " prompt.
        if (TextUtils.isEmpty(receiveCommand)) return (V) CommandParseUtils.parseOk("FAIL", "SUCCESS");
        if (receiveCommand.contains("time")) {// 超时的返回视为失败
            return (V) CommandParseUtils.parseOk("FAIL", "SUCCESS");
        }
        return (V) CommandParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a String, or the cast throws ClassCastException.
        String serverIP = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format(Locale.ENGLISH, "prolinecmd upgrade set filename tclinux.bin serverip %s", serverIP);
    }

}
