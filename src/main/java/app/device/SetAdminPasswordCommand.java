/*
 * Builds an mdm setpv shell command that writes the InternetGatewayDevice user password, and turns
 * the command's reply into a Boolean success flag.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置设备管理员密码的指令
 */
public class SetAdminPasswordCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Splits the reply on CRLF and returns TRUE as soon as any non-empty line contains "[ 0]";
        // a reply without such a line yields FALSE.
        String[] reviewLines = response.split("\r\n");
        for (String line : reviewLines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("[ 0]")) {
                return (V) Boolean.TRUE;
            }
        }
        return (V) Boolean.FALSE;
    }

    @Override
    public String buildCommand(Object... args) {

        Object[] checkedArgs = CommandParseUtils.requireArgs(1, args);
        String newPassword = (String) checkedArgs[0];
        // A null or empty password is sent as the literal EMPTY_STRING instead.
        if (TextUtils.isEmpty(newPassword)) {
            newPassword = "EMPTY_STRING";
        }
        return String.format("mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.Password %s", shellQuote(newPassword));
    }

    private static String shellQuote(String value) {
        // For example, ab'c becomes 'ab'\''c', so the shell receives it as one literal argument.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
