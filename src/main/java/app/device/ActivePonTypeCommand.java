/*
 * Reads the active PON mode of the ONU from the reply to "active show", returning GPON or EPON
 * from OnuConst.PonType and throwing ParseException when neither is found.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 功能:
 * 获取当前 ONU 的 pon 类型
 */

public class ActivePonTypeCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Active:")) {
                    String result = CommandParseUtils.extractValueAfter(line, ":", "");
                    if (!TextUtils.isEmpty(result)) {
                        // GPON is tested first, so a value containing both strings yields GPON; a
                        // line with neither keeps the scan going.
                        if (result.contains("GPON")) {
                            return (V) OnuConst.PonType.GPON;
                        } else if (result.contains("EPON")) {
                            return (V) OnuConst.PonType.EPON;
                        }
                    }
                }
            }
        }
        // Also thrown for an empty response; offset 0 carries no position.
        throw new ParseException("解析异常-->" + response, 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "active show";
    }
}
