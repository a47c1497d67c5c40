package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

/**
 * 设备信息解析类
 *
 *
 */
public class DeviceInfoParser implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (line.contains("ModelName")) {
                String ponType = CommandParseUtils.extractValueAfter(line, ":", "");
                deviceInfo.ponType = ponType.contains("X460") ?
                        OnuConst.PonType.EPON :
                        OnuConst.PonType.GPON;
            } else if (line.contains("SoftwareVerExtent")) {
                String softwareVersion = CommandParseUtils.extractValueAfter(line, ":", "");
                deviceInfo.extendVersion = softwareVersion;
            } else if (line.contains(("SoftwareVersion"))) {
                String softwareVersion = CommandParseUtils.extractValueAfter(line, ":", "");
                int position = softwareVersion.lastIndexOf(".");
                if (position > -1) {
                    String code = softwareVersion.substring(position);
                    String operator = "UNKNOWN";
                    if (code.contains(".10")) {
                        operator = AreaCodeInfo.Operator.CTCC.name();
                    } else if (code.contains(".40")) {
                        operator = AreaCodeInfo.Operator.CUCC.name();
                    } else if (code.contains(".60")) {
                        operator = AreaCodeInfo.Operator.CMCC.name();
                    } else if (code.contains(".20")) {
                        operator = "SFU";
                    }

                    deviceInfo.operator = operator;
                }
            }

        }
        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg getdevinfo";
    }
}
