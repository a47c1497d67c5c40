/*
 * Parses the reply to an mdm query of the device's province parameter into an AreaCodeInfo,
 * starting from the Common area code and the CTCC operator and keeping them whenever the reply
 * gives no recognized value.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

public class AreaCodeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String str) throws ParseException {
        AreaCodeInfo info = new AreaCodeInfo();
        info.setAreaCode(AreaCodeInfo.AreaCode.Common);
        info.setOperator(AreaCodeInfo.Operator.CTCC);
        if (!TextUtils.isEmpty(str)) {
            // A reply reporting an invalid path is treated as an answer and returns the defaults
            // rather than raising an error.
            if (str.contains("Invalid fullpath")) return (V) info;

            String[] split = str.split("\r\n");
            for (String token : split) {
                // Only the first line containing "Param value" is used, because every branch below
                // returns.
                if (TextUtils.isEmpty(token) || !token.contains("Param value"))
                    continue;
                String areaCode = CommandParseUtils.extractValueAfter(token, "=", "");
                // An empty extracted value keeps the defaults; a value matching none of the three
                // names case-insensitively also keeps Common.
                if (TextUtils.isEmpty(areaCode)) return (V) info;
                if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(areaCode)) {
                    info.setAreaCode(AreaCodeInfo.AreaCode.YunNan);
                } else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(areaCode)) {
                    info.setAreaCode(AreaCodeInfo.AreaCode.HeBei);
                } else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(areaCode)) {
                    info.setAreaCode(AreaCodeInfo.AreaCode.JiLin);
                }
                return (V) info;
            }
        }
        // Reached for an empty reply or for one with no "Param value" line.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Province";
    }

}
