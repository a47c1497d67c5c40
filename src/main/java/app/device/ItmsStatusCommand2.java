/*
 * Reads the CWMP entry with tcapi show and maps two numeric codes from its reply, the ACS
 * connection status and the Inform status, onto ItmsStatus enums. Each CRLF line is trimmed and
 * tested for AcsConnStatus first, then Inform_Status, and a later matching line overwrites an
 * earlier one. The result is built from both states with null as its middle argument.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsStatusCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show Cwmp_Entry";
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        ItmsStatus itmsStatus = null;
        // These defaults remain when the reply has no Inform_Status line or no AcsConnStatus line
        // respectively.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        if (TextUtils.isEmpty(rsp)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] strings = rsp.split("\r\n");
        // 999 marks a line without a number; it falls into the default case of either switch.
        int connReq = 999;
        int inform = 0;
        String line;
        for (String stringState : strings) {
            line = stringState.trim();
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("AcsConnStatus")) {
                // Both branches take the number that CommandParseUtils.extractFirstNumber finds in
                // the line, and an empty result counts as 999.
                String str_1 = CommandParseUtils.extractFirstNumber(line);

                if (!TextUtils.isEmpty(str_1))
                    connReq = Integer.parseInt(str_1);
                else
                    connReq = 999;

                // 0, 1 and 2 map to NO_REMOTE_REQ, SESSION_INT and CONN_REQ_SUCCESS; any other
                // code, 999 included, also gives NO_REMOTE_REQ.
                switch (connReq) {
                    case 0:
                        connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                        break;
                    case 1:
                        connReqState = ItmsStatus.ConnReqState.SESSION_INT;
                        break;
                    case 2:
                        connReqState = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                        break;
                    default:
                        connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
                        break;
                }

                // A text label on this line does not end the scan, so a later Inform_Status line is
                // still read. CONN_REQ_FAIL also overrides the numeric mapping.
                if (line.contains("CONN_REQ_SUCCESS")) {
                    continue;
                } else if (line.contains("CONN_REQ_FAIL")) {
                    connReqState = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                    continue;
                }
                else if (line.contains("SESSION_INT")) {
                    continue;
                }
            } else if (line.contains("Inform_Status")) {
                String str_1 = CommandParseUtils.extractFirstNumber(line);

                if (!TextUtils.isEmpty(str_1))
                    inform = Integer.parseInt(str_1);
                else
                    inform = 999;

                // Codes 0 to 8 each map to one InformState; for example "Inform_Status=8" gives
                // REPORTED_SUCCESS and 6 gives REPORTED_NO_RESPONSE, while 999 or any code outside
                // 0 to 8 gives UNKNOWN_ERROR.
                switch (inform) {
                    case 1:
                        informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                        break;
                    case 3:
                        informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                        break;
                    case 5:
                        informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                        break;
                    case 0:
                        informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
                        break;
                    case 8:
                        informState = ItmsStatus.InformState.REPORTED_SUCCESS;
                        break;
                    case 6:
                        informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                        break;
                    case 4:
                        informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                        break;
                    case 2:
                        informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                        break;
                    case 7:
                        informState = ItmsStatus.InformState.SESSION_INTERRUPT;
                        break;
                    default:
                        informState = ItmsStatus.InformState.UNKNOWN_ERROR;
                        break;
                }
            }
        }

        // Both states are taken as the loop last set them, so a reply with neither label yields
        // the two defaults.
        itmsStatus = new ItmsStatus(informState, null, connReqState);
        return (V) itmsStatus;
    }
}
