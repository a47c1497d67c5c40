package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 单LAN口解析类
 *
 *
 */
public class LanPortParser implements CommandTemplate {

    //defaults to lan0
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String default_lan = "lan0";
        if (!TextUtils.isEmpty(response)) {
            for (String line : response.split("\r\n")) {
                if (line.contains("index : lan")) {
                    default_lan = CommandParseUtils.extractValueAfter(line, ":", "").trim();
                    break;
                }
            }
        }

        return (V) default_lan;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sh\r\nbs /b/e port\r\nexit\r\n";
    }

}
