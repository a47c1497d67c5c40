/*
 * Turns the output of the TR069 registration test command into a RegisterStateProcess2 that pairs
 * a REGISTER_STATE with a REGISTER_PROCESS. parseResponse first fills four integers from labelled
 * tokens, then picks the pair. A non-zero status code wins. Otherwise the Result value decides. If
 * Result and RegisterStatus both stay at 99, the ErrorCode decides. Any combination that matches
 * no branch keeps the starting pair, REGISTER_POK and START.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

public class RegisterStatusParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String raw) throws ParseException {
        // 99 marks Result and RegisterStatus as not found, and ErrorCode starts at 2. With nothing
        // parsed, the final branch sees 99, 99 and 2 and returns REGISTER_POK with START.
        int registerStatus = 99;
        int result = 99;
        int errorCode = 2;
        int statusCode = 0;
        AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        AcsRegStatus.REGISTER_PROCESS process = AcsRegStatus.REGISTER_PROCESS.START;

        if (TextUtils.isEmpty(raw)) {
            throw new ParseException("解析ONU业务下发状态出错,命令没有返回", 0);
        }

        // The reply is cut at every colon, so a token holds the text between two colons and may
        // span lines. For each token the label is found, removed, and the trimmed rest is parsed
        // only when isDigits accepts it; otherwise the default stays.
        String[] tokens = raw.split(":");
        for (String token : tokens) {
            // The checks are else-if, so a token containing several labels sets only the first one
            // tested. If a label occurs in more than one token, the last numeric value wins.
            if (token.contains("Result")) {
                String value = token.replace("Result", "").trim();
                if (CommandParseUtils.isDigits(value)) {
                    result = Integer.parseInt(value);
                }
            } else if (token.contains("RegisterStatus")) {
                String value = token.replace("RegisterStatus", "").trim();
                if (CommandParseUtils.isDigits(value)) {
                    registerStatus = Integer.parseInt(value);
                }
            } else if (token.contains("ErrorCode")) {
                String value = token.replace("ErrorCode", "").trim();
                if (CommandParseUtils.isDigits(value)) {
                    errorCode = Integer.parseInt(value);
                }
            } else if (token.contains("/ #")) {
                String value = token.replace("/ #", "").trim();
                if (CommandParseUtils.isDigits(value)) {
                    statusCode = Integer.parseInt(value);
                }
            }
        }

        String logMsg;
        // Codes 101, 102 and 201 set process REGISTER_OLT. Codes 301 to 303 set REGISTER_ACS.
        // Codes 401 and 402 set DOWN_BUSINESS. Any other non-zero code matches no case and leaves
        // REGISTER_POK and START.
        if (statusCode != 0) {
            switch (statusCode) {
                case 101:
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_TIMEOUT;
                    process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 102:
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                    process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 201:
                    logMsg = "管理通道地址获取失败";
                    LogUtils2.logDebug("ACS", logMsg);
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                    process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    break;
                case 301:
                    logMsg = "ACS注册失败";
                    LogUtils2.logDebug("ACS", logMsg);
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
                    process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    break;
                case 302:
                // 302 falls through to 303, so both give the same state, process and log line.
                case 303:
                    logMsg = "注册超时";
                    LogUtils2.logDebug("ACS", logMsg);
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_LIMITED;
                    process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    break;
                case 401:
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                    process = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    break;
                case 402:
                    logMsg = "业务下发超时";
                    LogUtils2.logDebug("ACS", logMsg);
                    registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_TIMEOUT;
                    process = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    break;
            }
        } else if (result == 0) {
            if (registerStatus == 0 && errorCode == 34) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
                process = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
            } else if (registerStatus == 1) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                process = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
            }
        } else if (result == 5) {
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
            process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
        } else if (result == 99 && registerStatus == 99) {
            if (errorCode == 0 || errorCode == 2) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
                process = AcsRegStatus.REGISTER_PROCESS.START;
            } else if (errorCode == 31) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
                process = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
            } else if (errorCode == 32) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
                process = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
            } else if (errorCode == 33) {
                logMsg = "ACS注册中";
                LogUtils2.logDebug("ACS", logMsg);
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK_CONNECT_ITMS;
                process = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
            }
        }
        // 根据解析结果返回对应的状态封装对象
        return (V) new RegisterStateProcess2(registerState, process);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 othertest tr069test showregist";
    }
}
