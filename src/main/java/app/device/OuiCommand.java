package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class OuiCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        if (TextUtils.isEmpty(payload)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandParseUtils.parseOk(payload, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        String prefix = (String) args[0];
        if (!TextUtils.isEmpty(prefix)) {
            return String.format("prolinecmd manufacturerOUI set %s", new Object[]{prefix});
        }
        throw new RuntimeException("manufacturerOUI prefix");
    }
}
