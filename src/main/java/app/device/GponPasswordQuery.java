/*
 * Reads the GPON password from the "tcapi show GPON_ONU" dump, taking the text after "=" on the
 * first line that contains "Password=".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * +获取gpon栈密码
 */
public class GponPasswordQuery implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        if (TextUtils.isEmpty(receiveCommand)) throw new ParseException("命令没有返回", 0);
        String[] lines = receiveCommand.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            } else if (line.contains("Password=")) {
                return (V) CommandParseUtils.extractValueAfter(line, "=", "");
            }
        }
        // Unlike the other queries, a non-empty reply without a password line returns null instead
        // of throwing, so callers must check for null.
        return null;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show GPON_ONU";
    }
}
