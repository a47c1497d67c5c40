/*
 * Builds and checks the shell command that sets the LOID password. The one non-empty string
 * argument is sent in the EPON or GPON form, chosen by the ponType held by the shared OnuState
 * instance.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class LoidPasswordCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        String loid = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        if (OnuState.getInstance().ponType == OnuConst.PonType.EPON)
            return String.format("prolinecmd epon" + "loidpwd set %s", shellQuote(loid));
        else
            return String.format("prolinecmd gpon" + "loidpwd set %s", shellQuote(loid));
    }

    /**
     * Single-quotes the value and rewrites each ' as '\'' so the shell reads it as one literal
     * word.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
