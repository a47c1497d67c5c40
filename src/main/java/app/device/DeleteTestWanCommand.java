/*
 * Builds a wancdbg deltestwan shell command for one name and hands the response to parseOk with
 * "success" as the expected marker.
 */
package app.device;

import java.text.ParseException;

/**
 * 删除上一个测试wan命令
 */
public class DeleteTestWanCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = CommandParseUtils.requireArgs(1, args);
        // The checked argument is cast to String, so passing another type throws
        // ClassCastException.
        return String.format("sendcmd 71 wancdbg deltestwan %s", (String) checkedArgs[0]);
    }
}
