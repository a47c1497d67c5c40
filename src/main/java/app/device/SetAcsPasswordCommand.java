/*
 * Builds the tcapi command that sets the CWMP ACS password, shell-quoting the value, and accepts
 * the reply through parseOk on the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetAcsPasswordCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        String pwd = (String) CommandParseUtils.requireArgs(1, em)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("pwd prefix");
        }
        return String.format("tcapi set Cwmp_Entry acsPassword %s", shellQuote(pwd)).toString();
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

    /**
     * POSIX single-quoting turns each ' into '\'' so ab'c becomes 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
