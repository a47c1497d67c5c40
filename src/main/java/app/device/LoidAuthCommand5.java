/*
 * Queries the LOID authentication state with a fixed mdm getpv command and turns the reply into a
 * LoidAuthStatus. The reply is scanned line by line, and the first line holding "Param value="
 * decides the result; an empty reply, or one with no such line, raises ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

public class LoidAuthCommand5 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String cmdResponse) throws ParseException {
        if (TextUtils.isEmpty(cmdResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);

        // Lines must be separated by CRLF; a reply using bare LF stays one line, which still
        // matches if it contains the marker.
        String[] targets = cmdResponse.split("\r\n");
        for (String target : targets) {
            if (!TextUtils.isEmpty(target)) {
                if (target.contains("Param value=")) {
                    String value = CommandParseUtils.extractValueAfter(target, "=", "");
                    // A non-numeric value makes parseInt throw NumberFormatException, which
                    // escapes as an unchecked exception rather than ParseException.
                    int status = Integer.parseInt(value);

                    LoidAuthStatus.AuthStatus authStatus;
                    // Codes 1 to 5 map to success and four specific failures; 0 and any other
                    // number fall back to FAIL_AUTH_INIT. Example: a value of 3 maps to
                    // FAIL_AUTH_PASSWORD_ERROR.
                    switch (status) {
                        case 1: {
                            authStatus = LoidAuthStatus.AuthStatus.SUCCESS;
                            break;
                        }
                        case 2: {
                            authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST;
                            break;
                        }
                        case 3: {
                            authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR;
                            break;
                        }
                        case 4: {
                            authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT;
                            break;
                        }
                        case 5: {
                            authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE;
                            break;
                        }
                        case 0:
                        default:
                            authStatus = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                    }
                    loidAuthStatus.setAuthStatus(authStatus);
                    return (V) loidAuthStatus;
                }
            }
        }

//        查取状态失败
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... parameters) {
        // The request takes no parameters; any passed are ignored.
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.EquipmentManagement.LOID.AuthenticationStates";
    }
}
