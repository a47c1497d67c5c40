/*
 * Fetches the ACS management password from the device: buildCommand yields a fixed mdm getpv
 * query, and parseResponse reads the value from the reply's "Param value" line.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * - 获取acs密码
 */
public class AcsPasswordQuery implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // An empty or null reply and a reply without any "Param value" line end in the same
        // ParseException, so callers can't tell them apart.
        if (TextUtils.isEmpty(receiveCommand)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = receiveCommand.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            } else if (line.contains("Param value")) {
                // The first non-empty line containing "Param value" wins and later lines are
                // ignored.
                return (V) CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Password";
    }

}
