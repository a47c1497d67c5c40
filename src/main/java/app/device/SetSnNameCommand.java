/*
 * Sets UserInfo.SnName under the node named by RegisterProcessHolder.OUI_PREFIX_DEFAULT through
 * mdm setpv, and returns Boolean.TRUE if any reply line contains "[ 0]", otherwise FALSE; an empty
 * reply throws ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * GPON设置
 */
public class SetSnNameCommand implements CommandTemplate {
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
    public String buildCommand(Object... args) {
        String value = (String) CommandParseUtils.requireArgs(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.SnName %s", shellQuote(value));
    }

    private static String shellQuote(String value) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' so a shell
        // reads it as one literal word; for example it's becomes 'it'\''s', and null becomes
        // 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
