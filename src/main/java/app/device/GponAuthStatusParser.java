/*
 * Reads the PON register and authentication state from the output of "tcapi show XPON_Common".
 * buildCommand ignores its arguments and returns that fixed command. parseResponse scans the reply
 * for phyStatus and trafficStatus and maps the pair onto an XPonAuthCommon.RegisterAuthState held
 * in a GponAuthStatus.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * class Describe:  端口验证状态查询
 * class Describe:  tcapi show XPON_Common
 */

public class GponAuthStatusParser implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        XPonAuthCommon.RegisterAuthState registerAuthState = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
        // This default is replaced on every path that returns, because an empty reply throws
        // instead of returning.
        gponAuthStatus.setRegisterAuthState(registerAuthState);


        if (!TextUtils.isEmpty(response)) {
            XPonAuthCommon.RegisterAuthState registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED;

            // Both values start as "down", so a reply that lacks either line counts as not
            // registered or not authenticated. If a key appears twice, the later line wins.
            String phyStatus = "down";
            String trafficStatus = "down";
            for (String line : response.split("\r\n")) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains("phyStatus")) {
                    phyStatus = CommandParseUtils.extractValueAfter(line, "=", "");
                } else if (line.contains("trafficStatus")) {
                    trafficStatus = CommandParseUtils.extractValueAfter(line, "=", "");
                } else {
                    continue;
                }
            }

            // Values are matched by substring, with "down" checked before "up". Only phyStatus up
            // together with trafficStatus up yields registered and authenticated. Example:
            // phyStatus=up with trafficStatus=down gives ONU_REGISTERED_UNAUTHENTICATED, and any
            // other phyStatus value gives unregistered.
            if (phyStatus.contains("down")) {/* 没有注册成功*/
                registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
            } else if (phyStatus.contains("up")) {/*注册成功*/
                if (trafficStatus.contains("down")) {/*没有鉴权成功*/
                    registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED;
                } else if (trafficStatus.contains("up")) {/*鉴权成功*/
                    registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED;
                } else {
                    registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
                }
            } else {
                registerAuthStateSuccess = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
            }
            gponAuthStatus.setRegisterAuthState(registerAuthStateSuccess);
        } else {
            // TextUtils.isEmpty is true for both null and "", so either is raised as a
            // ParseException at offset 0.
            throw new ParseException("命令没有返回", 0);
        }
        return (V) gponAuthStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        String cmd = "tcapi show XPON_Common";
        return cmd;
    }

}
