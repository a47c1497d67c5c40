package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SnNameCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                if (line.contains("[ 0]")) {
                    return (V) Boolean.TRUE;
                }
            }
        }
        return (V) Boolean.FALSE;
    }

    @Override
    public String buildCommand(Object... params) {
        String snName = (String) CommandParseUtils.requireArgs(1, params)[0];

        return String.format("mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName %s", shellQuote(snName));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
