package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

/**
 * ITMS认证参数解析类
 *
 */
public class ItmsAuthParser2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)){
                if (line.contains("Manufacturer=")){
                    String manufacturerOUI = CommandParseUtils.extractValueAfter(line, "=", "");
                    itmsAuthInfo.manufacturerOUI = manufacturerOUI;

                } else if (line.contains("ModelName=")){
                    String modelName = CommandParseUtils.extractValueAfter(line, "=", "");
                    itmsAuthInfo.modelName = modelName;

                } else if (line.contains("CustomerSWVersion=")){
                    String version = CommandParseUtils.extractValueAfter(line, "=", "");
                    itmsAuthInfo.softwareVersion = version;

                } else if (line.contains("CustomerHWVersion=")){
                    String hwVersion = CommandParseUtils.extractValueAfter(line, "=", "");
                    itmsAuthInfo.hardwareVersion = hwVersion;

                }
            }
        }
        return (V) itmsAuthInfo;
    }

    @Override
    public String buildCommand(Object... params) {
        return "tcapi show DeviceInfo";
    }

}
