/*
 * Turns the output of the "getponlinkstate" shell command into a GponAuthStatus. The result starts
 * out unregistered and unauthenticated. Every line that mentions "gpon Onu RegState" has its first
 * number mapped to a registration state. Only the operation state, 5, marks the ONU as
 * authenticated. A null or empty reply is rejected with a ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

public class GponStatusParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        //默认未注册
        gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {

            // No matching line leaves the registration state unset and the ONU unregistered.
            if (!TextUtils.isEmpty(line) && line.contains("gpon Onu RegState")) {
                String firstNumber = CommandParseUtils.extractFirstNumber(line);
                GponAuthStatus.RegStatus regStatus;
                // The checks use contains in the order 1 to 8, so a multi-digit number such as 15
                // matches "1" first and maps to REG_INIT.
                if (firstNumber.contains("1")) {
                    regStatus = GponAuthStatus.RegStatus.REG_INIT;
                } else if (firstNumber.contains("2")) {
                    regStatus = GponAuthStatus.RegStatus.REG_STANDBY;
                } else if (firstNumber.contains("3")) {
                    regStatus = GponAuthStatus.RegStatus.REG_SN;
                } else if (firstNumber.contains("4")) {
                    regStatus = GponAuthStatus.RegStatus.REG_RANGING;
                } else if (firstNumber.contains("5")) {
                    regStatus = GponAuthStatus.RegStatus.REG_OPERATION;
                    //设置认证成功
                    gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                } else if (firstNumber.contains("6")) {
                    regStatus = GponAuthStatus.RegStatus.REG_POPUP;
                } else if (firstNumber.contains("7")) {
                    regStatus = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;
                } else if (firstNumber.contains("8")) {
                    regStatus = GponAuthStatus.RegStatus.REG_INVALID_STATE;
                } else {
                    //默认初始化状态
                    regStatus = GponAuthStatus.RegStatus.REG_INIT;
                }

                // A later matching line overwrites the state, but it never clears an
                // authentication already granted by an earlier 5.
                gponAuthStatus.setRegStatus(regStatus);
            }

        }
        return (V) gponAuthStatus;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
