/*
 * Builds the prolinecmd command that writes the xPON serial number from the first argument, which
 * is passed unquoted, and rejects an empty reply before checking it with parseOk against "# ".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetSnCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        String pwd = (String) em[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("参数为空sn prefix");
        }
        return String.format("prolinecmd xponsn set %s", pwd).toString();
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        if (!TextUtils.isEmpty(rsp)) {
            return CommandParseUtils.parseOk(rsp, "# ");
        }
        throw new ParseException("命令没有返回", 0);
    }
}
