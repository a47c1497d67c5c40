/*
 * Reads the province parameter from the device and maps it to an AreaCodeInfo whose operator is
 * always CTCC. parseResponse starts from a default of AreaCode.Common and replaces it only when
 * the reported value matches YunNan, HeBei or JiLin.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.AreaCode;

import java.text.ParseException;

//+ 查询局点码
public class AreaCodeQuery implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Province";
    }

    /**
     * 解析固定的格式的命令返回
     */
    @Override
    @SuppressWarnings("unchecked")
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // The defaults are set before any check, so every early return hands back a complete
        // object.
        AreaCodeInfo info = new AreaCodeInfo();
        info.setAreaCode(AreaCode.Common);
        info.setOperator(AreaCodeInfo.Operator.CTCC);
        if (TextUtils.isEmpty(receiveCommand)) {
            throw new ParseException("命令没有返回", 0);
        }
        // the parameter is not known to the device: keep the default area code
        if (receiveCommand.contains("Invalid fullpath")) {
            return (V) info;
        }
        String[] lines = receiveCommand.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            } else if (line.contains("Param value")) {
                String str = CommandParseUtils.extractValueAfter(line, "=", "");
                // An empty parameter value keeps the Common default instead of failing.
                if (TextUtils.isEmpty(str)) {
                    return (V) info;
                }
                // Matching ignores case and compares against each constant's toString, so a value
                // equal to AreaCode.JiLin.toString() in any case selects JiLin, while any other
                // value stays Common.
                if (AreaCode.YunNan.toString().equalsIgnoreCase(str)) {
                    info.setAreaCode(AreaCode.YunNan);
                } else if (AreaCode.HeBei.toString().equalsIgnoreCase(str)) {
                    info.setAreaCode(AreaCode.HeBei);
                } else if (AreaCode.JiLin.toString().equalsIgnoreCase(str)) {
                    info.setAreaCode(AreaCode.JiLin);
                }
                return (V) info;
            }
        }
        // Reached only when no line contains "Param value".
        throw new ParseException("命令没有返回", 0);
    }
}
