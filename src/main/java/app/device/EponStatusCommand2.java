/*
 * Sends "epon status" and turns the reply into an EponAuthStatus whose register/auth state comes
 * from keywords on each line. Lines are scanned in order and every matching line overwrites the
 * state, so the last matching line decides the result; an empty reply raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/***************************
 * epon status
 * quit Command
 * done[_]
 * Epon init     :Init Complete
 * OLT link      :Unknown
 * PON Mode      : Auto
 * Operate Mode  :OLT Based
 * PON Side Link :Up Cnt:1
 ***************************/
public class EponStatusCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] s1 = response.split("\r\n");
            EponAuthStatus eponStatus = new EponAuthStatus();
            // Stays unregistered when no line carries one of the keywords below.
            eponStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            for (String temp : s1) {
                if (!TextUtils.isEmpty(temp)) {
                    XPonAuthCommon.RegisterAuthState authState;
                    // This is a substring test on the whole line, and "Up" is tested first, so a
                    // line holding both "Up" and "Error" counts as registered; the sample line
                    // "PON Side Link :Up Cnt:1" gives ONU_REGISTERED_AUTHENTICATED.
                    if (temp.contains("Up")) {
                        authState = XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED;
                    } else if (temp.contains("NoLink") || temp.contains("Error") || temp.contains("Disabled")) {
                        authState = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
                    } else {
                        // Lines with none of the keywords leave the current state unchanged.
                        continue;
                    }
                    eponStatus.setRegisterAuthState(authState);
                }
            }
            return (V) eponStatus;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "epon status";
    }
}
