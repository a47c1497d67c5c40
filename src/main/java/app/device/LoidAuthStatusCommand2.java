/*
 * Queries LOID authentication status and builds a LoidAuthStatus from the lines mentioning "LOID
 * Auth". The result starts at FAIL and only a SUCCESS value changes it.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

import app.common.log.LogUtils2;

public class LoidAuthStatusCommand2 implements CommandTemplate {
    @Override // app.device.CommandTemplate
    public <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
            LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
            // FAIL is the default, so a reply with no LOID Auth line, or with an unrecognised
            // value, reports failure.
            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
            for (String str2 : str.split("\r\n")) {
                // Every matching line is evaluated in order, so the last FAIL or SUCCESS line
                // decides the outcome.
                if (!TextUtils.isEmpty(str2) && str2.contains("LOID Auth")) {
                    // The text after the colon is compared case-sensitively with exactly "FAIL"
                    // and "SUCCESS".
                    String extractValueAfter = CommandParseUtils.extractValueAfter(str2, ":", "");
                    if ("FAIL".equals(extractValueAfter)) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                    } else if ("SUCCESS".equals(extractValueAfter)) {
                        // A success is logged at error level under the SystemOper tag.
                        LogUtils2.logError("SystemOper", "parse: success");
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                    }
                }
            }
            return (V) loidAuthStatus;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override // app.device.CommandTemplate
    public String buildCommand(Object... objArr) {
        return "loid showauthstatus";
    }
}
