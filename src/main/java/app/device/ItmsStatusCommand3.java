/*
 * Parses the "tcapi show Cwmp_Entry" output into an ItmsStatus built from two fields. The
 * connection request state comes from the AcsConnStatus line and the inform state from the
 * Inform_Status line. Each field starts at a default, and when a key appears on several lines the
 * last one wins.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsStatusCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // These defaults are returned when no matching line is present.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            line = line.trim();
            if (TextUtils.isEmpty(line)) continue;
            if (line.contains("AcsConnStatus")) {
                String status = CommandParseUtils.extractFirstNumber(line);
                // 999 stands for a missing value
                if (TextUtils.isEmpty(status))
                    status = "999";
                // The 999 placeholder falls into the catch-all branches, so a line with no number
                // yields NO_REMOTE_REQ or UNKNOWN_ERROR. parseInt still throws
                // NumberFormatException if the extracted text is not a valid int.
                int vStatus = Integer.parseInt(status);
                // Code 1 maps to SESSION_INT and code 2 to CONN_REQ_SUCCESS, and any other value,
                // for example 0, gives NO_REMOTE_REQ.
                connReqState = vStatus == 1 ? ItmsStatus.ConnReqState.SESSION_INT :
                        vStatus == 2 ? ItmsStatus.ConnReqState.CONN_REQ_SUCCESS :
                                ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                if (line.contains("CONN_REQ_SUCCESS")) {
                    continue;
                }
                // The text CONN_REQ_FAIL overrides the numeric mapping unless the line also holds
                // CONN_REQ_SUCCESS, which is checked first. The other two text checks only move on
                // to the next line, so the number decides for them.
                if (line.contains("CONN_REQ_FAIL")) {
                    connReqState = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                    continue;
                }
                if (line.contains("SESSION_INT")) {
                    continue;
                }

            } else if (line.contains("Inform_Status")) {
                String status = CommandParseUtils.extractFirstNumber(line);
                if (TextUtils.isEmpty(status))
                    status = "999";
                int vStatus = Integer.parseInt(status);
                // Codes 0 to 8 map in order to the listed states, so 5 gives
                // NO_REPORT_ACS_RESOLVE_FAIL and 8 gives REPORTED_SUCCESS. Any other code,
                // including 999, gives UNKNOWN_ERROR.
                informState = vStatus == 0 ? ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING :
                        vStatus == 1 ? ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN :
                                vStatus == 2 ? ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID :
                                        vStatus == 3 ? ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL :
                                                vStatus == 4 ? ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG :
                                                        vStatus == 5 ? ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL :
                                                                vStatus == 6 ? ItmsStatus.InformState.REPORTED_NO_RESPONSE :
                                                                        vStatus == 7 ? ItmsStatus.InformState.SESSION_INTERRUPT :
                                                                                vStatus == 8 ? ItmsStatus.InformState.REPORTED_SUCCESS :
                                                                                        ItmsStatus.InformState.UNKNOWN_ERROR;
            }
        }
        // Only the inform state and the connection request state are filled, and the middle
        // argument is passed as null.
        ItmsStatus info = new ItmsStatus(informState, null, connReqState);
        return (V) info;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Cwmp_Entry";
    }
}
