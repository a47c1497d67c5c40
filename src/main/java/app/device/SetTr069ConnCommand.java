/*
 * Builds a tr069test setitmsconn command from a Tr069Config, passing URL, ACS user and ACS
 * password as single-quoted shell words.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

/**
 * tr069连接
 */
public class SetTr069ConnCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... args) {

        Object[] checkedArgs = CommandParseUtils.requireArgs(1, args);
        Tr069Config tr069Config = (Tr069Config) checkedArgs[0];
        String url = tr069Config.getUrl();
        String user = tr069Config.getAcsUser();
        String pwd = tr069Config.getAcsPassword();

        // All three values must be non-empty; any missing one throws before a command is built.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("参数信息不全");
        } else {
            return String.format("sendcmd 71 othertest tr069test setitmsconn %s %s %s",
                    shellQuote(url), shellQuote(user), shellQuote(pwd));
        }
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote as '\'' so the quoting ends
     * and reopens around it, e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
