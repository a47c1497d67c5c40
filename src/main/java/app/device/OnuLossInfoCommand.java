/*
 * Reads the PON link state from pondbg and maps the first number on the "Onu LossInfo" line to a
 * Boolean, throwing ParseException if no such line gives 0 or 1.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 功能:
 * 获取光路状态信息(LOS状态)
 */

public class OnuLossInfoCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String key = "Onu LossInfo";
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (line.contains(key)) {
                    String result = CommandParseUtils.extractFirstNumber(line);
                    // The 0 test runs first and checks containment, so a number such as 10 also
                    // yields true.
                    if (result.contains("0")) {
                        return (V) Boolean.TRUE;
                    } else if (result.contains("1")) {
                        return (V) Boolean.FALSE;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg getponlinkstate";
    }
}
