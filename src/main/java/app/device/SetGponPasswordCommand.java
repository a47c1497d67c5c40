/*
 * Builds the tcapi command that sets the GPON ONU password from a single string argument. Success
 * is judged by parseOk seeing the "# " shell prompt in the reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetGponPasswordCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        String pwd = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        
        return String.format("tcapi set GPON_ONU Password %s", shellQuote(pwd));
    }

    /**
     * Wraps the value in single quotes and turns each inner quote into close-escape-reopen, so
     * ab'c becomes 'ab'\''c' and reaches the shell as one word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }
}
