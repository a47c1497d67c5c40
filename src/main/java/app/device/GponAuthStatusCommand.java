/*
 * Sends a GPON info query and turns its CRLF-separated reply into a GponAuthStatus holding the ONU
 * id and a registration state mapped from the O1 to O8 state labels. An empty reply raises
 * ParseException; otherwise lines are scanned in order until the first ONU State line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;

import java.text.ParseException;

public class GponAuthStatusCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        return "ponmgr gpon get info";
    }

    @Override
    public <V >V parseResponse(String rsp) throws ParseException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] strings = rsp.split("\r\n");
        GponAuthStatus result = new GponAuthStatus();
        // REG_INIT stays the result when no ONU State line appears, or when that line names none
        // of O1 to O8.
        result.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);

        for (String line : strings) {
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("ONU ID")) {
                // An ONU ID line is only read if it comes before the ONU State line, because that
                // line stops the scan.
                result.setPonId(CommandParseUtils.extractNumber(line, "-1"));
            } else if (line.contains("ONU State:")) {
                if (line.contains("O1"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
                else if (line.contains("O2"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
                else if (line.contains("O3"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
                else if (line.contains("O4"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
                else if (line.contains("O5"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
                else if (line.contains("O6"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
                else if (line.contains("O7"))
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
                else if (line.contains("O8")) {
                    result.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
                }
                // Only the first ONU State line counts; for example "ONU State: O5" yields
                // REG_OPERATION and ends the loop.
                break;
            }
        }

        return (V) result;
    }
}
