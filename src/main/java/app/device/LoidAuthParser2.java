package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import app.common.log.LogUtils2;

import java.text.ParseException;

/**
 * Loid认证命令解析类
 *
 *
 */
public class LoidAuthParser2 implements CommandTemplate {

    public final String className = LoidAuthParser2.class.getName();

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        String authStr = "";
        if (lines.length > 0) {
            for (String line : lines) {
                if (line.contains("AuthStatus")) {
                    authStr = CommandParseUtils.extractValueAfter(line, "=", "");
                    if (authStr.contains("0")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                    } else if (authStr.contains("1")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                    } else if (authStr.contains("2")) {
                        if (OnuState.getInstance().ponType == OnuConst.PonType.EPON) {
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                        } else {
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        }
                    } else if (authStr.contains("3")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                    } else if (authStr.contains("4")) {
                        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                    }
                } else if (line.contains("ErrorCode")) {
                    String errorStr = CommandParseUtils.extractValueAfter(line, "=", "");
                    if (authStr.contains("2")) {
                        if (errorStr.contains("1")) {
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                        } else if (errorStr.contains("2")) {
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                        } else if (errorStr.contains("3")) {
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                        }
                    }
                }
            }
        }
        return (V) loidAuthStatus;
    }

    @Override
    public String buildCommand(Object... params) {
        String ponTerm = OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON";

        LogUtils2.logDebug(className, String.format("tcapi show %s_LOIDAuth", ponTerm));
        return String.format("tcapi show %s_LOIDAuth", ponTerm);
    }

}
