/*
 * Builds the fixed command that reads the ONU LOID and its password, and parses the CRLF-separated
 * reply into a LoidAuthInfo. Fields that never appear stay null, and an empty reply raises
 * ParseException.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

public class LoidAuthCommand4 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        LoidAuthInfo info = new LoidAuthInfo();

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");

        String loid = null;
        String pwd = null;

        for (String line : lines) {
            if (line.contains("Onu Loid:")) {
                loid = CommandParseUtils.extractValueAfter(line, ":", "");
            } else if (line.contains("Onu LoidPwd:")) {
                pwd = CommandParseUtils.extractValueAfter(line, ":", "");
                // Stops at the first password line, so a Loid line after it is ignored, while a
                // later Loid line before it overwrites an earlier one.
                break;
            }
        }

        if (!TextUtils.isEmpty(loid)) {
            loid = loid.trim();
        }
        if (!TextUtils.isEmpty(pwd)) {
            pwd = pwd.trim();
        }

        info.setLoid(loid);
        info.setPassword(pwd);

        return (V) info;
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 pondbg getloidinfo";
    }
}
