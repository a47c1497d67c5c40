/*
 * Works out an EPON registration and authentication state from the XPON_Common tcapi output by
 * combining its phyStatus and trafficStatus values.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

public class XponAuthCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        EponAuthStatus result = new EponAuthStatus();
        // The result starts as unregistered and unauthenticated, and keeps that state for any
        // value combination the checks below don't cover.
        result.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);//默认
        if (!TextUtils.isEmpty(data)) {
            // Both statuses default to "down", so a reply that lacks either line reads as down. If
            // a key appears twice, the last line wins.
            String statEPON = "down";
            String statLink = "down";
            String[] results = data.split("\r\n");
            for (String line : results) {
                if (TextUtils.isEmpty(line))
                    continue;
                if (line.contains("phyStatus")) {
                    statEPON = CommandParseUtils.extractValueAfter(line, "=", "");
                } else if (line.contains("trafficStatus")) {
                    statLink = CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
            // phyStatus down gives unregistered. phyStatus up with trafficStatus down gives
            // registered but unauthenticated, and both up gives registered and authenticated.
            // "down" is tested before "up", so a value containing both counts as down.
            if (statEPON.contains("down")) {
                result.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            } else if (statEPON.contains("up")) {
                if (statLink.contains("down")) {
                    result.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
                } else if (statLink.contains("up")) {
                    result.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                }
            }
            return (V) result;
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "tcapi show XPON_Common";
    }
}
