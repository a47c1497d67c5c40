/*
 * Works out the LOID registration progress of the ONU. buildCommand reads the PON type from the
 * OnuState singleton and asks for the EPON_LOIDAuth or GPON_LOIDAuth table. parseResponse walks
 * that reply, maps AuthStatus and then ErrorCode onto an AcsRegStatus.REGISTER_STATE, and wraps
 * the result in a StateMappedRegisterProcess.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

/**
 * 注册过程查询
 * tcapi show EPON_LOIDAuth或者tcapi show GPON_LOIDAuth
 */
public class RegisterProgressParser implements CommandTemplate {

    /**
     * <pre>
     * # tcapi show GPON_LOIDAuth
     * Password=
     * CheckLOID=
     * LOID=000000000000000000
     * AuthStatus=0
     * Password1=
     * ErrorCode=0
     * Action=
     * RedialStatus=0
     * # tcapi show EPON_LOIDAuth
     * Password=
     * CheckLOID=
     * LOID=0000000000000000
     * AuthStatus=0
     * Password1=
     * ErrorCode=0
     * Action=
     * RedialStatus=0
     * </pre>
     *
     * @param response 命令返回内容
     * @return 注册状态
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: ");

        // 基础状态，即注册过程的初始状态
        AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        // Kept across loop iterations so that a later ErrorCode line can refine a status 2 result.
        // This relies on AuthStatus being listed before ErrorCode, as in the sample output.
        String AuthStatus = "";
        if (!TextUtils.isEmpty(response)) {
            for (String line : response.split("\r\n")) {
                line = line.trim();

                LogUtils2.logInfo("acs", "检测到注册状态-->" + line);

                if (!TextUtils.isEmpty(line) && line.contains("AuthStatus")) {
                    AuthStatus = CommandParseUtils.extractValueAfter(line, "=", "");

                    // Digits are matched by substring in the order 0 to 4, so the first one found
                    // in that order decides the state. A value of 2 depends on the PON type: EPON
                    // gets the generic REGISTER_OLT_FAIL, while GPON gets LOID not existing.
                    if (AuthStatus.contains("0")) {/* 未开始鉴权*/
                        registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
                    } else if (AuthStatus.contains("1")) {/*鉴权成功*/
                        registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
                    } else if (AuthStatus.contains("2")) {/*鉴权不存在*/
                        if (OnuState.getInstance().ponType == OnuConst.PonType.EPON) {
                            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                        } else {
                            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        }
                    } else if (AuthStatus.contains("3")) {/*密码错误*/
                        registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                    } else if (AuthStatus.contains("4")) {/*LOID 冲突*/
                        registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                    } else {
                        continue;
                    }
                } else if (!TextUtils.isEmpty(line) && line.contains("ErrorCode")) {
                    String ErrorCode = CommandParseUtils.extractValueAfter(line, "=", "");
                    // ErrorCode only refines a status 2 result; codes 1, 2 and 3 map to LOID not
                    // existing, password error and LOID conflict. Example: on EPON, AuthStatus=2
                    // first gives REGISTER_OLT_FAIL, then ErrorCode=3 turns it into
                    // REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT. ErrorCode=0 leaves the state as it
                    // was.
                    if (AuthStatus.contains("2")) {
                        if (ErrorCode.contains("1")) {
                            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        } else if (ErrorCode.contains("2")) {
                            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        } else if (ErrorCode.contains("3")) {
                            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }// 遍历行结束
        }

        // 记录log
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: " + registerState.toString());

        return (V) new StateMappedRegisterProcess(registerState);
    }

    @Override
    public String buildCommand(Object... args) {
        // The PON type is read each time the command is built, so the command follows the current
        // OnuState value.
        String cmd = String.format("tcapi show %s_LOIDAuth",
                OnuState.getInstance().ponType == OnuConst.PonType.EPON ? "EPON" : "GPON");
        return cmd;
    }
}
