/*
 * Runs a sendcmd query for TR-069 connection request credentials, logs every reply line, and fills
 * a Tr069Config from the username and password lines.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

public class Tr069AcsCommand implements CommandTemplate {

    public static final String TAG = "hb";

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 othertest tr069test showitmsconnrequest";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        Tr069Config result = new Tr069Config();
        // A null or empty reply fails; any other reply returns a config, even if no line matched.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String line : lines) {
                LogUtils2.logDebug(TAG, "TR069 ACS:" + line);
                // Everything after the first colon is kept, so
                // "tConnectionRequestUsername: admin" gives "admin". A later matching line
                // overwrites an earlier one.
                String[] temp = line.split(":");
                // The match uses only the text before the first colon, and a line without a colon
                // has length 1 and sets nothing.
                if (temp[0].contains("tConnectionRequestUsername")) {
                    if (temp.length > 1) {
                        result.setRequestUser(line.substring(line.indexOf(":") + 1).trim());
                    }
                } else if (temp[0].contains("tConnectionRequestPassword")) {
                    if (temp.length > 1) {
                        result.setRequestPassword(line.substring(line.indexOf(":") + 1).trim());
                    }
                }
            }
        }
        return (V) result;
    }
}
