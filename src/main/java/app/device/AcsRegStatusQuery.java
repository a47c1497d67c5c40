/*
 * Queries the device's UserInfo parameters over CWMP and turns the reply into a registration step.
 * parseResponse reads two integer values, Status and Result, each from the line after its
 * parameter name, and falls back to 99 when a value is missing. It maps the pair to a
 * REGISTER_STATE, then wraps that state in a RegisterProcess whose getRegisterProcess groups
 * states into coarse phases. buildCommand and parseResponse share only the parameter prefix built
 * from RegisterProcessHolder.OUI_PREFIX_DEFAULT, so both must keep using it.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

public class AcsRegStatusQuery implements CommandTemplate {
    /**
     *
     * @param result
     * @return... params[0] -> AcsRegStatus.REGISTER_STATE
     * @throws ParseException
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String result) throws ParseException {
        // The raw reply is logged before the empty check, so an empty reply is still logged before
        // the exception.
        LogUtils2.logError("mine", "原始数据:\r\n" + result + "\r\n");
        // This starting value stays only when no branch below assigns one, e.g. Status 0 with
        // Result 3 keeps REGISTER_POK, which maps to the START phase.
        AcsRegStatus.REGISTER_STATE registerState = AcsRegStatus.REGISTER_STATE.REGISTER_POK;

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", "".length());
        }

        // Lines are split on CRLF only, so a reply that uses bare LF stays one line and neither
        // key's value is read from the following line.
        String[] lines = result.split("\r\n");

        //定义参数索引 来源于 RegisterProcessHolder 类
        String keyStatus = "InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Status";
        String keyResult = "InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Result";
        // 99 marks a value that was never found, and the mappings below treat it as its own case.
        int registerStatus = 99;
        int downResult = 99;

        // 遍历所有返回的数据，参数值在参数名的下一行
        for (int i = 0; i < lines.length; i++) {
            if (TextUtils.isEmpty(lines[i])) {
                continue;
            }
            if (lines[i].contains(keyStatus)) {
                // The value sits on the line after the name, and extractNumber supplies "99" when
                // it finds no number there.
                registerStatus = Integer.parseInt(CommandParseUtils.extractNumber(lines[i + 1], "99"));
            } else if (lines[i].contains(keyResult)) {
                downResult = Integer.parseInt(CommandParseUtils.extractNumber(lines[i + 1], "99"));
                // The loop stops at Result, so a Status entry printed after Result is never read
                // and stays 99.
                break;
            }
        }

        LogUtils2.logError("mine", "下发结果-->" + downResult + ", registerStatus-->" + registerStatus);

        //首先确定注册状态
        // 确定当前注册到第几个步骤
        if (registerStatus == 0) {
            //下发中
            if (downResult == 0) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
            } else if (downResult == 1) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
            } else if (downResult == 2) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            } else if (downResult == 99) {
                //不在注册业务中
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
            }

        } else if (registerStatus == 1) {
            //用户名不存在，无法使用
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;

        } else if (registerStatus == 2) {
            //MAC不存在，无法使用
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;

        } else if (registerStatus == 3) {
            //用户名和MAC不匹配，无法使用
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;

        } else if (registerStatus == 4) {
            //激活失败超时
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;

        } else if (registerStatus == 5) {
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;

        } else if (registerStatus == 99) {
            //还没有激活业务呢
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
            // Status 99 first defaults to NOAUTH_NORESULT, then uses the same Result mapping as
            // Status 0. Only a Result outside 0, 1, 2 and 99 keeps NOAUTH_NORESULT.
            if (downResult == 0) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
            } else if (downResult == 1) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
            } else if (downResult == 2) {
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
            } else if (downResult == 99) {
                //不在注册业务中
                registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO;
            }

        } else {
            // Any other status code, e.g. 7, is treated as a failed business download.
            registerState = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;

        }


        // The anonymous class below can only capture an effectively final local, and registerState
        // is reassigned above, so a final copy is taken.
        final AcsRegStatus.REGISTER_STATE finalRegisterState = registerState;
        final AcsRegStatus.RegisterProcess registerProcess = new AcsRegStatus.RegisterProcess(registerState) {

            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                // Example: Status 0 and Result 1 give REGISTER_OK, which maps to SUCCESS. Status 5
                // gives REGISTER_REGISTED, which maps to REGISTER_ACS.
                switch (finalRegisterState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_OLT_OK:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_OLT_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_OLT_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_TIMEOUT:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED: //用户名和MAC不匹配，无法使用
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED://MAC不存在，无法使用
                    case REGISTER_REGISTED://已激活
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;

                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_NOAUTH_NORESULT:
                    case REGISTER_OK_DOWN_BUSINESS:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;

                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                    default:
                        // Any state not listed in this switch yields a null phase.
                        return null;
                }
            }
        };

        // The unchecked cast means a caller must assign the result to a RegisterProcess type, or
        // it fails with a ClassCastException.
        return (V) registerProcess;
    }

    @Override
    public String buildCommand(final Object... args) {
        // Arguments are ignored. The trailing CRLF is part of the command text.
        return "cwmp getvalues InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo" + "\r\n";
    }

}
