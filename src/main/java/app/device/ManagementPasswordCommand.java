/*
 * Reads the management-server password parameter from the device with an mdm getpv command and
 * picks its value out of the text reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ManagementPasswordCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Password";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] responseLines = response.split("\r\n");
            if (responseLines.length > 0) {
                for (String aResponse : responseLines) {
                    // Only the first CRLF-separated line containing "Param value" is used, and its
                    // value is whatever CommandParseUtils.extractValueAfter returns after "=". An
                    // empty reply, or one with no such line, ends in the ParseException below.
                    if (!TextUtils.isEmpty(aResponse) && aResponse.contains("Param value")) {
                        V v = (V) CommandParseUtils.extractValueAfter(aResponse, "=", "");
                        return v;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
