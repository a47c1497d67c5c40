/*
 * Builds a setmac command with fixed arguments 1 and 2177 from one string value, and checks the
 * reply through parseOk against "success".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class GponSnCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String cmdReponse) throws ParseException {
        return CommandParseUtils.parseOk(cmdReponse, "success");
    }

    @Override
    public String buildCommand(Object... parameters) {
        Object [] params = CommandParseUtils.requireArgs(1,parameters);

        String mac = (String) params[0];
        // A null or empty value is rejected before any command text is built.
        if (TextUtils.isEmpty(mac)) {
            throw new RuntimeException("没有找到设置的gpon sn参数值");
        }

        // Example: value "AB12" yields "setmac 1 2177 AB12".
        return String.format("setmac 1 2177 %s",mac);
    }
}
