/*
 * Parses the "gpon status" reply into a GponAuthStatus. Each non-empty line is tested for the
 * first of the state tokens O1 to O8 that it contains, and the last matching line sets the
 * registration state. The authentication state becomes registered only when some line holds O5.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

public class GponStatusCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        GponAuthStatus info = new GponAuthStatus();
        // These defaults are kept when no line holds a state token: the initial registration
        // state, and unregistered and unauthenticated.
        info.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        info.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) continue;
            GponAuthStatus.RegStatus status = null;
            // Tokens are tested in order with contains, so a line holding both O1 and O5 maps to
            // REG_INIT and leaves the authentication state unchanged.
            if (line.contains("O1")) {
                status = GponAuthStatus.RegStatus.REG_INIT;

            } else if (line.contains("O2")) {
                status = GponAuthStatus.RegStatus.REG_STANDBY;

            } else if (line.contains("O3")) {
                status = GponAuthStatus.RegStatus.REG_SN;

            } else if (line.contains("O4")) {
                status = GponAuthStatus.RegStatus.REG_RANGING;

            } else if (line.contains("O5")) {
                status = GponAuthStatus.RegStatus.REG_OPERATION;
                // No later line resets this, even when a later line changes the final RegStatus to
                // another value.
                info.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);

            } else if (line.contains("O6")) {
                status = GponAuthStatus.RegStatus.REG_POPUP;

            } else if (line.contains("O7")) {
                status = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;

            } else if (line.contains("O8")) {
                status = GponAuthStatus.RegStatus.REG_INVALID_STATE;

            } else {
                // A line without a token leaves the previous state as it was.
                continue;
            }
            info.setRegStatus(status);
        }
        return (V) info;
    }

    @Override
    public String buildCommand(Object... args) {
        return "gpon status";
    }
}
