/*
 * Reads the TR-069 WAN info dump and works out how far the ACS connection has got, returning it
 * wrapped in StateMappedRegisterProcess. Unlike the other parsers, an empty reply does not throw.
 * It simply yields the default state.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

public class Tr069RegisterCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd tr069waninfo display";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: ");
        
        // REGISTER_POK stays as the result when the reply is empty or has no ConnectionError line.
        AcsRegStatus.REGISTER_STATE status = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                line = line.trim();
                LogUtils2.logInfo("acs", "检测到注册状态-->" + line);
                
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                
                // Every ConnectionError line is checked, so the last one in the reply decides the
                // state.
                if (line.contains("ConnectionError")) {
                    String value = CommandParseUtils.extractValueAfter(line, "=", "");
                    
                    // "Not Connected" also contains "Connected", so it is excluded here and falls
                    // through to the channel-fail branch. A value matching none of the three
                    // leaves the state unchanged.
                    if (value.contains("Connected") && !value.contains("Not Connected")) {
                        status = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK;
                    } else if (value.contains("Connecting")) {
                        status = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNELING;
                    } else if (value.contains("Not Connected")) {
                        status = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                    }
                }
            }
        }
        
        LogUtils2.logError("SystemOper", "parseOnuRegisterProgress_OLTReg: " + status.toString());
        return (V) new StateMappedRegisterProcess(status);
    }
}
