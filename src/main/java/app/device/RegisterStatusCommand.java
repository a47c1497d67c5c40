/*
 * Queries the device account entry with tcapi, pulls numbers from its registerStatus and
 * registerResult lines, and turns the pair into one REGISTER_STATE wrapped in a
 * StateMappedRegisterProcess. An empty response skips parsing and yields REGISTER_POK.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;

import java.text.ParseException;

/**
 * 功能:
 * 查询注册信息
 */

public class RegisterStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LogUtils2.logError("SystemOper","parseOnuRegisterProgress_COMPLETE: ");
        REGISTER_STATE registerStatus = REGISTER_STATE.REGISTER_POK;
        if(!TextUtils.isEmpty(response)){
            String body = response;
            LogUtils2.logError("SystemOper","parseOnuRegisterProgress_COMPLETE: " + body);
            // 99 marks a line that was never seen, so the branches below can tell a missing value
            // from a parsed one.
            int registerStatus_i = 99;
            int registerResult_i = 99;
            String[] lines = body.split("\r\n");
            for (String line : lines) {
                line = line.trim();
                if(TextUtils.isEmpty(line)){
                    continue;
                }
                LogUtils2.logInfo("acs","检测到注册状态-->" + line);
                // A later registerStatus line overwrites an earlier one; a value outside int range
                // makes parseInt throw NumberFormatException rather than ParseException.
                if(line.contains("registerStatus")){
                    String result = CommandParseUtils.extractFirstNumber(line);
                    if(!TextUtils.isEmpty(result)){
                        registerStatus_i = Integer.parseInt(result);
                    }
                    continue;
                } else if(line.contains("registerResult")){
                    String result = CommandParseUtils.extractFirstNumber(line);
                    if(!TextUtils.isEmpty(result)){
                        registerResult_i = Integer.parseInt(result);
                    }
                    // The first registerResult line ends the scan, so any line after it, including
                    // a registerStatus, is never read.
                    break;
                }
            }
            // With status 0 the result picks the state, and 99 means no result line was found. A
            // result outside 0, 1, 2 and 99, such as 3, leaves the REGISTER_POK default.
            if(registerStatus_i == 0){
                if(registerResult_i == 0){
                    registerStatus = REGISTER_STATE.REGISTER_DOWN_INIT;
                } else if(registerResult_i == 1){
                    registerStatus = REGISTER_STATE.REGISTER_OK;
                } else if(registerResult_i == 2){
                    registerStatus = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                } else if(registerResult_i == 99){
                    registerStatus = REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
                }
            } else if(registerStatus_i == 1){
                registerStatus = REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
            } else if(registerStatus_i == 2){
                registerStatus = REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
            } else if(registerStatus_i == 3){
                registerStatus = REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
            } else if(registerStatus_i == 4){
                registerStatus = REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
            } else if(registerStatus_i == 5){
                registerStatus = REGISTER_STATE.REGISTER_REGISTED;
            } else if(registerStatus_i == 99){
                registerStatus = REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
            } else {
                registerStatus = REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            }
        }
        LogUtils2.logError("SystemOper","parseOnuRegisterProgress_COMPLETE: " + registerStatus.toString());
        return (V) new StateMappedRegisterProcess(registerStatus);
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show deviceAccount_Entry";
    }
}
