/*
 * Sends a pondbg getloidinfo command and maps the reported LOID state to a LoidAuthStatus, reading
 * GPON and EPON lines with different number codes. The status starts as FAIL_AUTH_INIT and each
 * recognised line overwrites it, so the last such line wins.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

public class LoidStatusParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        LoidAuthStatus loidStatus = new LoidAuthStatus();
        // An empty reply throws before any line is read.
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        }
        LoidAuthStatus.AuthStatus authStatus =LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
        String[] response = data.split("\r\n");
        for (String result: response) {
            if (result.contains("gpon Onu LoidState")){
                int state = -1;
                // The digit checks use contains and run from 0 upward, so a multi-digit value such
                // as "10" matches "0" first and becomes state 0. A value containing none of 0 to 5
                // leaves state at -1, which no case handles, so the previous status is kept.
                String value = CommandParseUtils.extractFirstNumber(result);
                if (value.contains("0")) {
                    state = 0;
                } else if (value.contains("1")) {
                    state = 1;
                } else if (value.contains("2")) {
                    state = 2;
                } else if (value.contains("3")) {
                    state = 3;
                } else if (value.contains("4")) {
                    state = 4;
                } else if (value.contains("5")) {
                    state = 5;
                }
                switch (state) {
                     case 0:
                         authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                         break;
                     case 1:
                         authStatus = LoidAuthStatus.AuthStatus.SUCCESS;
                         break;
                     case 2:
                         authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST;
                         break;
                     case 3:
                         authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR;
                         break;
                     case 4:
                         authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT;
                         break;
                     case 5:
                         authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE;
                         break;
                 }
            }else if(result.contains("epon Onu LoidState")){
                // EPON codes differ from the GPON ones: 0 means SUCCESS, 1 and 2 both map to
                // FAIL_AUTH_INIT, and any other value leaves the status unchanged.
                String value = CommandParseUtils.extractFirstNumber(result);
                if (value.contains("0")) {
                    authStatus = LoidAuthStatus.AuthStatus.SUCCESS;
                } else if (value.contains("1")) {
                    authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                } else if (value.contains("2")) {
                    authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                }
            }
        }
        // Set once after the loop, so only the final value of authStatus is stored.
        loidStatus.setAuthStatus(authStatus);
        return (V) loidStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg getloidinfo";
    }
}
