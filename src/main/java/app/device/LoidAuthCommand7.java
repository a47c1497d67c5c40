/*
 * Builds the tcapi command that shows LOID authentication for the current PON type and maps its
 * reply onto a LoidAuthStatus. The reply is split into lines. An AuthStatus line sets the status
 * directly, and a later ErrorCode line can refine it when the status value contained 2. The PON
 * type is read from the OnuState singleton both when building and when parsing.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus.AuthStatus;

import app.common.log.LogUtils2;

import java.text.ParseException;

public class LoidAuthCommand7 implements CommandTemplate {

    public final String className = LoidAuthCommand7.class.getName();

    @Override
    public String buildCommand(Object... args) {

        String pon = OnuState.getInstance().ponType == PonType.EPON ? "EPON" : "GPON";

        LogUtils2.logDebug(className, String.format("tcapi show %s_LOIDAuth", pon));

        return String.format("tcapi show %s_LOIDAuth", pon);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LoidAuthStatus authStatus = new LoidAuthStatus();

        if (TextUtils.isEmpty(response))
            throw new ParseException("命令没有返回", 0);

        String[] splits = response.split("\r\n");
        if (splits.length > 0) {
            // AuthStatus 的值在后续 ErrorCode 行中仍要用到
            String maxVal = "";
            // Lines are handled in order, so an ErrorCode line only refines the result when it
            // comes after the AuthStatus line; each matching line overwrites the status set before
            // it.
            for (String data : splits) {

                if (data.contains("AuthStatus")) {
                    maxVal = CommandParseUtils.extractValueAfter(data, "=", "");

                    // Digits are tested from 0 up to 4 with contains, so the first digit found in
                    // that order wins; a value with none of them leaves the status unchanged.
                    if (maxVal.contains("0")) {
                        //初始化失败
                        authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_INIT);
                    } else if (maxVal.contains("1")) {
                        //成功
                        authStatus.setAuthStatus(AuthStatus.SUCCESS);
                    } else if (maxVal.contains("2")) {
                        // Value 2 maps to FAIL on EPON and to FAIL_AUTH_LOID_NOT_EXIST on any
                        // other PON type.
                        if (OnuState.getInstance().ponType == PonType.EPON) {
                            authStatus.setAuthStatus(AuthStatus.FAIL);
                        } else {
                            authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        }
                    } else if (maxVal.contains("3")) {
                        authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                    } else if (maxVal.contains("4")) {
                        authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                    }
                } else if (data.contains("ErrorCode")) {
                    String errorCode = CommandParseUtils.extractValueAfter(data, "=", "");

                    if (maxVal.contains("2")) {
                        if (errorCode.contains("1")) {
                            authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        } else if (errorCode.contains("2")) {
                            authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                        } else if (errorCode.contains("3")) {
                            authStatus.setAuthStatus(AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                        }
                    }
                }
            }
        }

        return (V) authStatus;
    }
}
