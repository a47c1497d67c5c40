/*
 * Sets the TR-069 serial number through sendcmd and treats a reply containing "success" as
 * success.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class Tr069SnCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... params) {
        // A null or empty serial number throws RuntimeException before any command text is built.
        String param = (String) params[0];
        if (TextUtils.isEmpty(param)) {
            throw new RuntimeException("参数为空或没有tr069 sn");
        }
        return String.format("sendcmd 71 othertest tr069test setsn %s", shellQuote(param));
    }

    /**
     * Single-quotes the value and rewrites each inner quote as '\'', so the shell sees it as one
     * argument.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
