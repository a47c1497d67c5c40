/*
 * Fetches ConnectionRequestPassword with an mdm getpv call and returns the text after "=" on the
 * reply's "Param value" line, or throws ParseException when there is none.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 功能:
 * 获取连接请求密码
 */

public class ConnectionRequestPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // Only the first matching line is used; lines are split on CRLF, so bare "\n"
                    // separators leave the reply as a single line.
                    return (V) CommandParseUtils.extractValueAfter(line, "=", "");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword";
    }
}
