/*
 * Runs "loid show" and turns its CRLF-separated output into a LoidAuthInfo holding the LOID and
 * password. Each line is checked for "LOID:" first, then for "Password:", and the part after the
 * colon becomes the value.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class LoidAuthCommand implements CommandTemplate {
    //WEBFLAG: Checkauthtype:2,1
    //LOID: <loid>
    //Password: <password>
    //STATUSFLAG: AUTH_FAIL
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Both stay null when no line matches, so the returned LoidAuthInfo may hold nulls rather
        // than the parse failing.
        String loid = null, password = null;
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        LogUtils2.logDebug(TAG, response);
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String line : lines) {
                // When several lines match, the last one wins.
                if (line.contains("LOID:")) {
                    loid = CommandParseUtils.extractValueAfter(line, ":", "");
                } else if (line.contains("Password:")) {
                    password = CommandParseUtils.extractValueAfter(line, ":", "");
                }
            }
        }
        return (V) new LoidAuthInfo(loid, password);
    }

    @Override
    public String buildCommand(Object... args) {
        return "loid show";
    }

    public static final String TAG = LoidAuthCommand.class.getSimpleName();
}
