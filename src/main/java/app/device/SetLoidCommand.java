/*
 * Builds the sendcmd line that sets the LOID from the first argument, quoted so the shell sees it
 * as a single word.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetLoidCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        // Success is decided by CommandParseUtils.parseOk looking for the marker "success".
        return (V) CommandParseUtils.parseOk(r, "success");
    }

    @Override
    public String buildCommand(Object... oo) {
        String loid = (String) CommandParseUtils.requireArgs(1, oo)[0];
        if (TextUtils.isEmpty(loid)) {
            // A null or empty LOID stops command building with a RuntimeException before any
            // command text is produced.
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        return String.format("sendcmd 71 pondbg setloid %s", shellQuote(loid));
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\''. For example, a'b
     * becomes 'a'\''b'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
