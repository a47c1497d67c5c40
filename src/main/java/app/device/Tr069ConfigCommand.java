/*
 * Sends tcapi show Cwmp and copies the ACS URL, the ACS credentials and the connection-request
 * credentials from the reply's key=value lines into a Tr069Config.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * tcapi show Cwmp
 * </pre>
 */
public class Tr069ConfigCommand implements CommandTemplate {


    @Override
    public String buildCommand(Object... param) {
        String result = "tcapi show Cwmp";
        return result;
    }


    @Override
    public <V> V parseResponse(String str) throws ParseException {
        Tr069Config config = new Tr069Config();
        if (TextUtils.isEmpty(str)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines are split on CRLF only; blank lines are skipped.
        String[] resultArr = str.split("\r\n");
        for (String result : resultArr) {
            if (!TextUtils.isEmpty(result)) {
                // Keys are tested with contains in this order, and each line sets at most one
                // field, taking the text after '=' with "" as the default. A later duplicate
                // overwrites an earlier one, and absent keys leave the field at its default.
                if (result.contains("acsUrl=")) {
                    config.setUrl(CommandParseUtils.extractValueAfter(result, "=", ""));
                } else if (result.contains("acsUserName=")) {
                    config.setAcsUser(CommandParseUtils.extractValueAfter(result, "=", ""));
                } else if (result.contains("acsPassword=")) {
                    config.setAcsPassword(CommandParseUtils.extractValueAfter(result, "=", ""));
                } else if (result.contains("conReqUserName=")) {
                    config.setRequestUser(CommandParseUtils.extractValueAfter(result, "=", ""));
                } else if (result.contains("conReqPassword=")) {
                    config.setRequestPassword(CommandParseUtils.extractValueAfter(result, "=", ""));
                }
            }
        }
        return (V) config;
    }


}
