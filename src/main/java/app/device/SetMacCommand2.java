/*
 * Sends a fixed setmac command and returns the text between "get tag:" and "tag end" in the reply,
 * decoded by HexStringDecoder.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetMacCommand2 implements CommandTemplate {

    public SetMacCommand2() {
    }

    @Override
    public <V> V parseResponse(String reply) throws ParseException {
        if (!TextUtils.isEmpty(reply)) {
            int macBegin = 0;
            int macEnd = 0;
            // Line breaks are removed first, so a value split over lines is joined; both markers
            // must be present, or ParseException is thrown.
            String stringBuffer = reply.replace("\r\n", "");
            macBegin = stringBuffer.indexOf("get tag:");
            macEnd = stringBuffer.indexOf("tag end");
            if (macBegin > -1 && macEnd > -1) {
                String mac = stringBuffer
                        .substring(macBegin + "get tag:".length(), macEnd);
                return (V) HexStringDecoder.decodeHex(mac);
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        // 0x0881 is appended in decimal, giving "setmac 2 2177".
        return "setmac 2 " + 0x0881;
    }
}
