/*
 * Command that sends only a carriage return and treats the device's "# " shell prompt as a
 * successful reply.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

// 用于发送一个回车符
public class CarriageReturnCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty or null reply gives FALSE directly, without calling parseOk.
        if (TextUtils.isEmpty(response)) {
            return (V) Boolean.FALSE;
        }
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... params) {
        return "\r";
    }
}
