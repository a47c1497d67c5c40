/*
 * Turns the reply of an mdm query for the TR-069 connection-request state into an
 * ItmsStatus.ConnReqState.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

/**
 * Reads the TR-069 connection request state.
 */
public class ConnReqStateCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        // An empty reply is an error, not a default state.
        if (TextUtils.isEmpty(str))
            throw new ParseException("命令没有返回", 0);

        String[] lines = str.split("\r\n");
        ItmsStatus.ConnReqState connReqState = ItmsStatus.ConnReqState.NO_REMOTE_REQ;
        // Lines are trimmed and scanned in order, and the first one containing ConnReq_Success,
        // ConnReq_Fail or Session_INT decides the result.
        for (String line : lines) {
            line = line.trim();
            if (TextUtils.isEmpty(line)) continue;
            if (line.contains("ConnReq_Success")) {
                return (V) ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
            } else if (line.contains("ConnReq_Fail")) {
                return (V) ItmsStatus.ConnReqState.CONN_REQ_FAIL;
            } else if (line.contains("Session_INT")) {
                return (V) ItmsStatus.ConnReqState.SESSION_INT;
            }
        }
        // When no line carries one of the markers, the result is NO_REMOTE_REQ.
        return (V) connReqState;
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState";
    }

}
