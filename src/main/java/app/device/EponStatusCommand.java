/*
 * Builds the fixed "epon status" command and turns its CRLF-separated reply into an
 * EponAuthStatus, which starts as unregistered and unauthenticated.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

/**
 * @description 认证状态
 */

public class EponStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        // A null or empty reply is an error rather than a default status.
        if (TextUtils.isEmpty(data)) throw new ParseException("命令没有返回", 0);
        String[] square = data.split("\r\n");
        XPonAuthCommon.RegisterAuthState registerAuthState = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
        EponAuthStatus eponStatus = new EponAuthStatus();
        eponStatus.setRegisterAuthState(registerAuthState);//默认状态

        // Each non-empty line can change the state: a line containing "Up" marks it registered and
        // authenticated, and one containing "NoLink", "Error" or "Disabled" resets it. Lines are
        // read in order, so the last matching line decides. Because "Up" is tested first, a line
        // holding both "Up" and "Error" counts as registered.
        for (String td : square) {
            if (!TextUtils.isEmpty(td)){
                if (td.contains("Up")){
                    registerAuthState = XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED;
                    eponStatus.setRegisterAuthState(registerAuthState);
                }else if (td.contains("NoLink") || td.contains("Error")|| td.contains("Disabled")){
                    registerAuthState = XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED;
                    eponStatus.setRegisterAuthState(registerAuthState);
                }
            }
        }

        return (V) eponStatus;
    }

    @Override
    public String buildCommand(Object... args) {
        return "epon status";
    }
}
