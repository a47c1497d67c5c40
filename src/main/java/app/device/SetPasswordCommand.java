/*
 * Builds an mdm setpv request that writes the user password, single-quoted for the shell. It
 * returns true when any reply line contains "[ 0]" and false otherwise; an empty reply raises
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");
        for (String it : lines) {
            if (TextUtils.isEmpty(it)) {
                continue;
            }

            if (it.contains("[ 0]")) {
                return (V) Boolean.TRUE;
            }
        }

        return (V) Boolean.FALSE;
    }

    @Override
    public String buildCommand(Object... args) {
        String password = (String) CommandParseUtils.requireArgs(1, args)[0];
        if (TextUtils.isEmpty(password)) {
            // An empty or null password is sent as the literal text EMPTY_STRING.
            password = "EMPTY_STRING";
        }

        return String.format("mdm setpv InternetGatewayDevice." + RegisterProcessHolder.OUI_PREFIX_DEFAULT + "UserInfo.Password %s", shellQuote(password));
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'', so ab'c becomes
     * 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
