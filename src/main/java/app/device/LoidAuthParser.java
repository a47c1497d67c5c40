/*
 * Runs the LOID show command, logs the reply, and collects the values after the colon on the
 * "LOID:" and "Password:" lines into a LoidAuthInfo.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class LoidAuthParser implements CommandTemplate {
    public static final String TAG = "yd";

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        String loid = null;
        String pwd = null;
        if (TextUtils.isEmpty(raw))
            throw new ParseException("命令没有返回", 0);

        LogUtils2.logDebug(TAG, raw);
        String[] lines = raw.split("\r\n");
        if (lines.length > 0) {
            for (String line : lines) {
                // The LOID label is tested first, so a line with both labels fills only loid. A
                // later matching line overwrites an earlier value.
                if (line.contains("LOID:")) {
                    loid = CommandParseUtils.extractValueAfter(line, ":", "");

                } else if (line.contains("Password:")) {
                    pwd = CommandParseUtils.extractValueAfter(line, ":", "");
                }
            }

        }
        // A field whose label never appears is passed as null.
        return (V) new LoidAuthInfo(loid, pwd);
    }

    @Override
    public String buildCommand(Object... params) {
        return "loid show";
    }
}
