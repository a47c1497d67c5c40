package app.device;

import java.text.ParseException;

/**
 * 清除日志解析
 *
 *
 */
public class ClearLogCommand implements OnuCommand2 {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... params) {
        return "prolinecmd clear 1";
    }

}
