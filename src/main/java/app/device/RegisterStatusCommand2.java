/*
 * Reads the deviceAccount entry and maps its registerStatus and registerResult codes to an
 * AcsRegStatus.REGISTER_STATE, returned wrapped in a StateMappedRegisterProcess. Unlike the other
 * parsers here, an empty reply does not throw but yields REGISTER_POK. Status 0 defers to the
 * result code, while other status codes choose the state alone.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

import app.common.log.LogUtils2;

public class RegisterStatusCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        AcsRegStatus.REGISTER_STATE result;
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_COMPLETE: ");
        result = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        // Example: status 0 with result 1 gives REGISTER_OK, while status 0 with result 3 matches
        // no branch and keeps REGISTER_POK.
        if (!TextUtils.isEmpty(rsp)) {
            LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + rsp);
            String[] lines = rsp.split("\r\n");
            // 99 stands for a code not read: status 99 becomes REGISTER_NOAUTH_NORESULT, and
            // result 99 with status 0 becomes REGISTER_DOWN_BUSINESS_NO.
            int state = 99;
            int result_tmp = 99;
            for (String line : lines) {
                line = line.trim();
                if (TextUtils.isEmpty(line))
                    continue;
                LogUtils2.logInfo("acs", "检测到注册状态-->" + line);
                String str_1;
                if (line.contains("registerStatus")) {
                    str_1 = CommandParseUtils.extractFirstNumber(line);
                    // A registerStatus line with no number leaves state at its earlier value,
                    // unlike the result branch, which resets to 99.
                    if (!TextUtils.isEmpty(str_1))
                        state = Integer.parseInt(str_1);
                } else if (line.contains("registerResult")) {
                    str_1 = CommandParseUtils.extractFirstNumber(line);
                    if (!TextUtils.isEmpty(str_1))
                        result_tmp = Integer.parseInt(str_1);
                    else
                        result_tmp = 99;
                    // the result line ends the scan
                    break;
                }
            }
            //0(好)的情况
            if (state == 0) {
                //业务注册是否成功
                if (result_tmp == 0) {
                    //初始化
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                } else if (result_tmp == 1) {
                    //业务注册成功
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                } else if (result_tmp == 2) {
                    //业务注册失败
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                } else if (result_tmp == 99) {
                    //业务注册未注册
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                }
            } else {
                // Status codes 1 to 5 each pick a fixed state; any code other than 0, 1 to 5 and
                // 99 gives REGISTER_DOWN_BUSINESS_FAIL.
                if (state == 1) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
                } else if (state == 2) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
                } else if (state == 3) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
                } else if (state == 4) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
                } else if (state == 5) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
                } else if (state == 99) {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
                } else {
                    result = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                }
            }
        }
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_COMPLETE: " + result.toString());
        // The wrapper is returned in the empty-reply case too, so callers always get a
        // StateMappedRegisterProcess.
        return (V) new StateMappedRegisterProcess(result);
    }
}
