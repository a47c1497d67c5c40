/*
 * Builds the prolinecmd call that sets the LOID password, picking the EPON or GPON variant. The
 * value is single-quoted the same way as the other setters. Success is judged by parseOk seeing
 * the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class SetLoidPasswordCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        String loid = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        
        // Reads the shared OnuState singleton, so ponType must be set before this runs. EPON gives
        // "eponloidpwd" and every other type gives "gponloidpwd".
        boolean isEpon = OnuState.getInstance().ponType == OnuConst.PonType.EPON;
        return String.format("prolinecmd %sloidpwd set %s", isEpon ? "epon" : "gpon", shellQuote(loid));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
