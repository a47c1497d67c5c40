/*
 * Builds the shell command that submits a LOID, with an optional password, and treats a reply as
 * success through parseOk with the marker SUCCESS.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 * 功能:
 * LOID认证
 */

public class LoidAuthCommand2 implements CommandTemplate {
    public static final String TAG = "df";

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a LoidAuthInfo; any other type fails the cast.
        LoidAuthInfo info = (LoidAuthInfo) CommandParseUtils.requireArgs(1, args)[0];
        String loid = info.getLoid();
        String password = info.getPassword();
        if (TextUtils.isEmpty(loid)) {
            LogUtils2.logError(TAG, "没有找到设置的loid参数值");
            throw new RuntimeException("没有找到设置的loid参数值");
        } else {
            if (TextUtils.isEmpty(password)) {
                // Without a password the --password flag is left out entirely.
                return String.format("loid --loid %s", quote(loid));
            } else {
                return String.format("loid --loid %s --password %s", quote(loid), quote(password));
            }
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '\'' so a POSIX shell reads
     * it literally; for example ab'c becomes 'ab'\''c'.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
