/*
 * Queries XPON status with tcapi and reads the link state from the reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class XponLinkStatusCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty or null reply throws ParseException at offset 0.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        for (String str : response.split("\r\n")) {
            if (!TextUtils.isEmpty(str) && str.contains("LinkSta")) {
                String valueStr = CommandParseUtils.extractFirstNumber(str);
                if (!TextUtils.isEmpty(valueStr)) {
                    // A LinkSta line whose first number contains 0 gives false; with no such line,
                    // or a value such as 1, the result is true.
                    if (valueStr.contains("0")) {
                        return (V) Boolean.FALSE;
                    }
                }
            }
        }
        return (V) Boolean.TRUE;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show XPON";
    }
}
