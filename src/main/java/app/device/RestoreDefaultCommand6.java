/*
 * Sends restoredefault with no arguments and lets parseOk judge the response against the shell
 * reset notice text.
 */
package app.device;

import java.text.ParseException;

/**
 * 恢复出厂设置
 */
public class RestoreDefaultCommand6 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "The system shell is being reset. Please wait...");
    }

    @Override
    public String buildCommand(Object... args) {
        return "restoredefault";
    }
}
