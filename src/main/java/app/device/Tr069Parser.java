/*
 * Queries the device's TR-069 ACS connection settings and parses the CRLF-separated "key: value"
 * reply into a Tr069Config holding URL, user name and password. Each line is logged under the "fb"
 * tag unless it carries the password, then matched by the text before its first colon.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

public class Tr069Parser implements CommandTemplate {
    public static final String logTag = "fb";

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 othertest tr069test showitmsconn";
    }

    @Override
    public <V> V parseResponse(String command) throws ParseException {
        Tr069Config tr069Config = new Tr069Config();
        // An empty reply throws, but a non-empty one returns a Tr069Config, with fields left unset
        // when no line matched.
        if (TextUtils.isEmpty(command)) throw new ParseException("命令没有返回", 0);
        String[] str = command.split("\r\n");
        if (str.length > 0) {
            for (String s : str) {
                // the ACS password line is not written to the log
                if (!s.contains("tUserPassword")) {
                    LogUtils2.logDebug(logTag, "TR069 ACS:" + s);
                }
                // split drops trailing empty strings, so a line such as "tUserName:" with nothing
                // after the colon has length 1 and leaves the field unset. Otherwise the value is
                // everything after the first colon, trimmed, so "tUserName: admin1" gives
                // "admin1".
                String[] str_INDEX = s.split(":");
                if (str_INDEX[0].contains("tURL")) {
                    if (str_INDEX.length>1) {
                        // the URL itself contains ':', so take everything after the first one
                        int intindex = s.indexOf(":");
                        if (intindex>0) {
                            tr069Config.setUrl(s.substring(intindex+1).trim());
                        }
                    }
                }else if (str_INDEX[0].contains("tUserName")){
                    if (str_INDEX.length>1) {
                        String userstr = s.substring(s.indexOf(":")+1);
                        tr069Config.setAcsUser(userstr.trim());
                    }
                }else if (str_INDEX[0].contains("tUserPassword")){
                    if (str_INDEX.length>1) {
                        String passwordstr = s.substring(s.indexOf(":")+1);
                        tr069Config.setAcsPassword(passwordstr.trim());
                    }
                }
            }
        }
        return (V) tr069Config;
    }
}
