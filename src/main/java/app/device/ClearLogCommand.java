package app.device;

import java.text.ParseException;

/**
 * 清除日志解析
 *
 *
 */
public class ClearLogCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... params) {
        return "prolinecmd clear 1";
    }

}
