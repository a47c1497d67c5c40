/*
 * Queries the LOID authentication status and turns the reply into a LoidAuthStatus that starts as
 * FAIL. Each line containing "LOID Auth" sets the status from the text after the colon, so the
 * last such line wins. Blank lines are skipped, and an empty reply raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

public class LoidAuthStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        LoidAuthStatus result = new LoidAuthStatus();
        result.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);

        String[] lines = response.split("\r\n");
        for (String it : lines) {
            if (TextUtils.isEmpty(it)) {
                continue;
            }

            //LOID Auth:SUCCESS
            if (it.contains("LOID Auth")) {

                String type = CommandParseUtils.extractValueAfter(it, ":", "");
                LoidAuthStatus.AuthStatus status;
                // The checks run in order and use contains, so the first keyword that matches
                // decides. "LOID Auth:SUCCESS" gives SUCCESS, an empty value or unrecognised text
                // gives FAIL_AUTH_INIT, and ERROR_UNKNOWN gives the plain FAIL.
                if (TextUtils.isEmpty(type)) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                } else if (type.contains("ERROR_UNKNOWN")) {
                    status = LoidAuthStatus.AuthStatus.FAIL;
                } else if (type.contains("PASSWORD_ERROR")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR;
                } else if (type.contains("LOID_REUSED")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT;
                } else if (type.contains("LOID_NONE")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST;
                } else if (type.contains("SUCCESS")) {
                    status = LoidAuthStatus.AuthStatus.SUCCESS;
                } else {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                }

                result.setAuthStatus(status);
            }
        }

        return (V) result;
    }

    @Override
    public String buildCommand(Object... args) {
        return "loid showauthstatus";
    }
}
