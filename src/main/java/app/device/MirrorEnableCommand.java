/*
 * Switches the device into mirror mode; buildCommand yields "mirror enable" with a trailing CRLF,
 * unlike the other commands.
 */
package app.device;

import java.text.ParseException;

/**
 * -设置进入镜像模式
 */
public class MirrorEnableCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "mirror enable\r\n";
    }

    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // The reply is not read: parseOk gets the fixed text "SUCCESS" with the marker "SUCCESS",
        // so every reply gives the same result.
        return (V) CommandParseUtils.parseOk("SUCCESS", "SUCCESS");
    }

}
