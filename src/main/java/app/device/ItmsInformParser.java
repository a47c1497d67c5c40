/*
 * Reads the gateway's TR-069 inform state with an mdm getpv query. It returns the first matching
 * keyword's InformState, or "still booting" when no line matches. A null or empty reply throws a
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

public class ItmsInformParser implements CommandTemplate {


    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        // This value is returned when no line holds any known keyword.
        ItmsStatus.InformState informState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;

        for (String line : lines) {
            // Lines are trimmed and blank ones skipped, so stray whitespace or CR padding does not
            // hide a keyword.
            String line1 = line.trim();
            if (TextUtils.isEmpty(line1)) {
                continue;
            }
            // The first line with a keyword decides the result, because each branch breaks out of
            // the loop. Within that line the checks run in the order written, so a line holding
            // both Auth_Fail and Inform_Success yields REPORTED_AUTH_FAIL.
            if (line1.contains("Invalid_WANConn")) {
                informState = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                break;
            } else if (line1.contains("WANConn_Down")) {
                informState = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                break;
            } else if (line1.contains("Invalid_Config")) {
                informState = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                break;
            } else if (line1.contains("Resolve_Fail")) {
                informState = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                break;
            } else if (line1.contains("DNS_NULL")) {
                informState = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                break;
            } else if (line1.contains("Auth_Fail")) {
                informState = ItmsStatus.InformState.REPORTED_AUTH_FAIL;
                break;
            } else if (line1.contains("No_Response")) {
                informState = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                break;
            } else if (line1.contains("Session_INT")) {
                informState = ItmsStatus.InformState.SESSION_INTERRUPT;
                break;
            } else if (line1.contains("Inform_Success")) {
                informState = ItmsStatus.InformState.REPORTED_SUCCESS;
                break;
            }

        }
        return (V) informState;
    }

    @Override
    public String buildCommand(Object... params) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState";
    }
}
