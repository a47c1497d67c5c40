/*
 * Runs the GPON info query and turns its reply into a GponAuthStatus holding the ONU ID and the
 * registration state. Lines are scanned in order, and the scan stops at the first "ONU State:"
 * line. Any ID line after that point is never read.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;

import java.text.ParseException;

public class GetGponAuthCommand implements CommandTemplate {
    
    @Override
    public String buildCommand(Object... args) {
        return "ponmgr gpon get info";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        
        String[] lines = response.split("\r\n");
        GponAuthStatus authStatus = new GponAuthStatus();
        // REG_INIT is the result when no state line is found or its code is not recognised.
        authStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        
        // 处理每一行响应数据
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            
            if (line.contains("ONU ID")) {
                // "-1" is handed to the extractor as the fallback when the ID line carries no
                // number.
                String idStr = CommandParseUtils.extractNumber(line, "-1");
                authStatus.setPonId(idStr);
            } else if (line.contains("ONU State:")) {
                GponAuthStatus.RegStatus status;
                
                // Codes O1 to O8 map in order to the eight states. For example, "ONU State: O5"
                // gives REG_OPERATION.
                if (line.contains("O1")) {
                    status = GponAuthStatus.RegStatus.REG_INIT;
                } else if (line.contains("O2")) {
                    status = GponAuthStatus.RegStatus.REG_STANDBY;
                } else if (line.contains("O3")) {
                    status = GponAuthStatus.RegStatus.REG_SN;
                } else if (line.contains("O4")) {
                    status = GponAuthStatus.RegStatus.REG_RANGING;
                } else if (line.contains("O5")) {
                    status = GponAuthStatus.RegStatus.REG_OPERATION;
                } else if (line.contains("O6")) {
                    status = GponAuthStatus.RegStatus.REG_POPUP;
                } else if (line.contains("O7")) {
                    status = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;
                } else if (line.contains("O8")) {
                    status = GponAuthStatus.RegStatus.REG_INVALID_STATE;
                } else {
                    // An unknown code ends the scan and leaves the earlier REG_INIT in place.
                    break;
                }
                
                authStatus.setRegStatus(status);
                // Stopping here means only the first state line counts.
                break;
            }
        }
        
        return (V) authStatus;
    }
}
