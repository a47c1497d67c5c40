/*
 * Asks the device for its TR-069 inform state and maps marker text in the reply to an
 * ItmsStatus.InformState. An empty reply throws, and a reply without any known marker falls back
 * to the booting state.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

/**
 * +查询状态信息命令
 */
public class InformStateQuery implements CommandTemplate {


    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        if (TextUtils.isEmpty(receiveCommand)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = receiveCommand.split("\r\n");
        // This default is returned when no line carries a known marker, including a reply made
        // only of blank lines.
        ItmsStatus.InformState iState = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;
        for (String line : lines) {
            // Trimming makes lines that hold only whitespace count as empty, so they are skipped.
            line = line.trim();
            if (TextUtils.isEmpty(line)) {
                continue;
            } else if (line.contains("Invalid_WANConn")) {
                return (V) ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
            } else if (line.contains("WANConn_Down")) {
                return (V) ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
            } else if (line.contains("Invalid_Config")) {
                return (V) ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
            } else if (line.contains("Resolve_Fail")) {
                return (V) ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
            } else if (line.contains("DNS_NULL")) {
                return (V) ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
            } else if (line.contains("Auth_Fail")) {
                return (V) ItmsStatus.InformState.REPORTED_AUTH_FAIL;
            } else if (line.contains("No_Response")) {
                return (V) ItmsStatus.InformState.REPORTED_NO_RESPONSE;
            } else if (line.contains("Session_INT")) {
                return (V) ItmsStatus.InformState.SESSION_INTERRUPT;
            } else if (line.contains("Inform_Success")) {
                return (V) ItmsStatus.InformState.REPORTED_SUCCESS;
            }
        }
        return (V) iState;
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState";
    }

}
