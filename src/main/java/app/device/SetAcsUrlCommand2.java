package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * tcapi set Cwmp_Entry acsUrl url地址
 * </pre>
 */
public class SetAcsUrlCommand2 implements CommandTemplate {

    /**
     * @param param url地址
     */
    @Override
    public String buildCommand(Object... param) {
        // An empty or null URL is rejected here, so no command with a blank acsUrl is built.
        String urlPrefix = (String) CommandParseUtils.requireArgs(1, param)[0];
        if (TextUtils.isEmpty(urlPrefix)) {
            throw new RuntimeException("url prefix");
        }
        // A CR or LF would split the text into extra device commands.
        if (!urlPrefix.matches("[^\\p{Cntrl}]*")) {
            throw new RuntimeException("url prefix");
        }
        String result = String.format("tcapi set Cwmp_Entry acsUrl %s", shellQuote(urlPrefix));
        return result;
    }

    /**
     * Success is judged by parseOk against the "# " marker.
     */
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
