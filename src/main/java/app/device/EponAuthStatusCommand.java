/*
 * Reads the XPON_Common table and reduces its phyStatus and trafficStatus values to one
 * RegisterAuthState on an EponAuthStatus, where physical status decides registration and traffic
 * status decides authentication.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon.RegisterAuthState;

import java.text.ParseException;

/**
 * for gather epon register/auth status
 */
public class EponAuthStatusCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... em) {
        return "tcapi show XPON_Common".toString();
    }

    @Override
    public <V> V parseResponse(String string) throws ParseException {
        EponAuthStatus mode = new EponAuthStatus();
        mode.setRegisterAuthState(RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        if (TextUtils.isEmpty(string)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strs;
        // Both default to "down", so a reply that lacks either line is read as not registered or
        // not authenticated.
        String phyStatus = "down";
        String trafficStatus = "down";
        for (String str : (strs = string.split("\r\n"))) {
            if (!TextUtils.isEmpty(str)) {
                if (str.contains("phyStatus")) phyStatus = CommandParseUtils.extractValueAfter(str, "=", "");
                else if (str.contains("trafficStatus")) trafficStatus = CommandParseUtils.extractValueAfter(str, "=", "");
            }
        }

        boolean upPhyStatus = phyStatus.contains("up");
        boolean upAuthStatus = trafficStatus.contains("up");

        RegisterAuthState status = null;
        // "down" is tested before "up", so a value containing both counts as down; a phyStatus
        // with neither word, such as an empty value, leaves status null.
        if (phyStatus.contains("down")) {
            status = RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
        } else if (upPhyStatus) {
            if (trafficStatus.contains("down")) {
                status = RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED;
            } else if (upAuthStatus) {
                status = RegisterAuthState.ONU_REGISTERED_AUTHENTICATED;
            }
        }
        // A null status keeps the unregistered default, which also happens when phy is up but
        // trafficStatus has neither word.
        if (status != null) {
            mode.setRegisterAuthState(status);
        }
        return (V) mode;
    }
}
