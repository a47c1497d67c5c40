/*
 * Sends "gpon status" and maps the ONU state code O1 to O8 found in the reply onto a
 * GponAuthStatus. Both the RegStatus and the register/auth state start at their initial values.
 * Each line is tested for the codes in the order O1 to O8, the first code found decides that
 * line's RegStatus, and later matching lines overwrite earlier ones. An empty reply raises
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/***************************
 * gpon status
 *
 * quit Command
 *
 * OLT01>Onu is              : O5 working (Registered Authenticated)
 *
 *
 *
 ***************************/
public class GponStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] s1 = response.split("\r\n");
            GponAuthStatus gponAuthStatus = new GponAuthStatus();
            gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
            gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            for (String temp : s1) {
                if (!TextUtils.isEmpty(temp)) {
                    GponAuthStatus.RegStatus regStatus;
                    // The codes are matched as substrings; the sample line "Onu is : O5 working
                    // (Registered Authenticated)" holds only O5 and yields REG_OPERATION, while a
                    // line holding both O1 and O5 would yield REG_INIT because O1 is tested first.
                    if (temp.contains("O1")) {
                        regStatus = GponAuthStatus.RegStatus.REG_INIT;
                    } else if (temp.contains("O2")) {
                        regStatus = GponAuthStatus.RegStatus.REG_STANDBY;
                    } else if (temp.contains("O3")) {
                        regStatus = GponAuthStatus.RegStatus.REG_SN;
                    } else if (temp.contains("O4")) {
                        regStatus = GponAuthStatus.RegStatus.REG_RANGING;
                    } else if (temp.contains("O5")) {
                        // Only O5 sets the registered state, and no branch resets it, so a later
                        // line with another code changes RegStatus but leaves the auth state
                        // registered.
                        gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                        regStatus = GponAuthStatus.RegStatus.REG_OPERATION;
                    } else if (temp.contains("O6")) {
                        regStatus = GponAuthStatus.RegStatus.REG_POPUP;
                    } else if (temp.contains("O7")) {
                        regStatus = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;
                    } else if (temp.contains("O8")) {
                        regStatus = GponAuthStatus.RegStatus.REG_INVALID_STATE;
                    } else {
                        // Lines without any code leave both fields untouched.
                        continue;
                    }
                    gponAuthStatus.setRegStatus(regStatus);
                }
            }
            return (V) gponAuthStatus;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        return "gpon status";
    }
}
