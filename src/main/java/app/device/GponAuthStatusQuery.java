/*
 * Reads the XPON_Common attributes and derives the ONU's registration and authentication state
 * from its phyStatus and trafficStatus values. The physical link decides registration and traffic
 * decides authentication, and both default to "down" when absent.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

public class GponAuthStatusQuery implements CommandTemplate {
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String result) throws ParseException {
        final GponAuthStatus gponAuthStatus = new GponAuthStatus();
        gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", "".length());
        }

        String[] lines = result.split("\r\n");
        String phyStatusStr = "down";
        String trafficStatusStr = "down";

        // A later matching line overwrites an earlier one. A line containing both words only
        // updates phyStatus.
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("phyStatus")) {
                phyStatusStr = CommandParseUtils.extractValueAfter(line, "=", "");
            } else if (line.contains("trafficStatus")) {
                trafficStatusStr = CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }

        // The checks are substring tests with "down" first, so a value such as "up/down" counts as
        // down. A phyStatus that is neither keeps the unregistered default.
        if (phyStatusStr.contains("down")) {
            gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        } else if (phyStatusStr.contains("up")) {
            // A phy "up" with a traffic value that is neither "up" nor "down" also keeps the
            // unregistered default.
            if (trafficStatusStr.contains("down")) {
                gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
            } else if (trafficStatusStr.contains("up")) {
                gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            }
        }

        return (V) gponAuthStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show XPON_Common";
    }
}
