/*
 * Builds a prolinecmd LOID set command for the PON type held in OnuState, and checks the reply for
 * the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class LoidSetCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String loid = (String) CommandParseUtils.requireArgs(1, args)[0];
        // A null or empty LOID fails here, before any command text is built.
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // Only EPON gives "epon"; GPON or any other value gives "gpon", so the LOID "abc" on GPON
        // yields prolinecmd gponloid set 'abc'.
        String link = OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "epon" : "gpon";
        String cli = "prolinecmd %sloid set %s";
        return String.format(cli, link, shellQuote(loid));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
