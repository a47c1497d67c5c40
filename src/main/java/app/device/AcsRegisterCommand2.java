/*
 * Builds the command that prints the TR069 WAN info and turns its output into a
 * RegisterStepProcess carrying a REGISTER_STATE. Only lines containing ConnectionError are read,
 * and the text after their equals sign is mapped to a channel state.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;

import java.text.ParseException;

/**
 * Reads the TR069 channel state from the "ConnectionError" line of the WAN info output.
 */
public class AcsRegisterCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd tr069waninfo display";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
        // This default is returned when the response is empty or no ConnectionError line matches a
        // known value; each later matching line overwrites the state, so the last one wins.
        REGISTER_STATE oltRegisterState = REGISTER_STATE.REGISTER_POK;
        if (!TextUtils.isEmpty(response)) {
            String[] s = response.split("\r\n");
            for (String temp : s) {
                temp = temp.trim();
                LogUtils2.logInfo("acs", "检测到注册状态-->" + temp);
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.contains("ConnectionError")) {
                        String result = CommandParseUtils.extractValueAfter(temp, "=", "");
                        // The exclusion is needed because "Not Connected" also contains
                        // "Connected"; that text skips this branch and lands on
                        // REGISTER_CHANNEL_FAIL below.
                        if (result.contains("Connected") && !result.contains("Not Connected")) {
                            oltRegisterState = REGISTER_STATE.REGISTER_CHANNEL_OK;
                        } else if (result.contains("Connecting")) {
                            oltRegisterState = REGISTER_STATE.REGISTER_CHANNELING;
                        } else if (result.contains("Not Connected")) {
                            oltRegisterState = REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                        }
                    }
                }
            }
        }
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: " + oltRegisterState.toString());
        return (V) new RegisterStepProcess(oltRegisterState);
    }
}
