/*
 * Sends a bare carriage return and checks the reply for the "# " prompt through
 * CommandParseUtils.parseOk.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 就是只发送一个空行，而没有任何的命令内容。返回值通常是带有#提示符的文本。
 */
public class EnterKeyCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A null or empty reply yields Boolean.FALSE without calling parseOk.
        if (TextUtils.isEmpty(response)) {
            return (V) Boolean.FALSE;
        }
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }
}
