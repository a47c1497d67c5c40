/*
 * Sends a fixed command turning on OAM trace output and checks the reply with parseOk against the
 * "#" marker.
 */
package app.device;

import java.text.ParseException;

/**
 * 功能:
 * 启用下发 OAM 报文跟踪调试
 */

public class OamTraceCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... args) {
        return "sendcmd 71 trace oam on";
    }
}
