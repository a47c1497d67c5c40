/*
 * Builds a tcapi command that sets the acsUrl field of Cwmp_Entry from one string argument, and
 * reads success from the reply through CommandParseUtils.parseOk with the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AcsUrlCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        String url_prefix = (String) CommandParseUtils.requireArgs(1, objects)[0];
        if (TextUtils.isEmpty(url_prefix)) {
            throw new RuntimeException("url prefix");
        }
        // Any ISO control character, CR and LF included, is rejected with the same exception as an
        // empty value.
        for (int i = 0; i < url_prefix.length(); i++) {
            if (Character.isISOControl(url_prefix.charAt(i))) {
                throw new RuntimeException("url prefix");
            }
        }
        String result = String.format("tcapi set Cwmp_Entry acsUrl %s", shellQuote(url_prefix));

        return result;
    }

    /**
     * Example: a'b becomes 'a'\''b', so the value stays one quoted word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, "# ");
    }

}
