/*
 * Runs loid showauthstatus and maps the text after the colon on each LOID Auth line to a
 * LoidAuthStatus.AuthStatus value.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

/**
 * 获取LOID认证状态的命令
 */
public class LoidAuthStatusCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {

        // Only a null or empty response throws; output without any LOID Auth line returns the FAIL
        // default set below.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);

        String[] reviewLines = response.split("\r\n");
        for (String line : reviewLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // No break follows a match, so when several LOID Auth lines appear the last one
            // decides the status.
            if (line.contains("LOID Auth")) {
                String authStatus = CommandParseUtils.extractValueAfter(line, ":", "");
                if (!TextUtils.isEmpty(authStatus)) {
                    // Substring tests run in this order and the first hit wins, e.g. text holding
                    // both PASSWORD_ERROR and SUCCESS maps to the password error status; text
                    // matching none of the markers, or an empty value, gives FAIL_AUTH_INIT.
                    if (authStatus.contains("ERROR_UNKNOWN")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                    } else if (authStatus.contains("PASSWORD_ERROR")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                    } else if (authStatus.contains("LOID_REUSED")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                    } else if (authStatus.contains("LOID_NONE")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                    } else if (authStatus.contains("SUCCESS")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                    } else {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                    }
                } else {
                    loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                }
            }
        }
        return (V) loidAuthStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        return "loid showauthstatus";
    }
}
