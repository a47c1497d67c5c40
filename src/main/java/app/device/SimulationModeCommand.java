/*
 * Turns an OnuConst.SimulationMode argument into a testmode command, and judges the reply with
 * CommandParseUtils.parseOk using the " > " marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class SimulationModeCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        OnuConst.SimulationMode simulationMode = (OnuConst.SimulationMode) CommandParseUtils.requireArgs(1, args)[0];
        switch (simulationMode) {
            case IPTV:
                return "testmode 1";
            // Only IPTV selects testmode 1. INTERNET, UNKNOWN and NONE all fall through to
            // testmode 0, and any other constant throws.
            case INTERNET:
            case UNKNOWN:
            case NONE:
                return "testmode 0";
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {

        return CommandParseUtils.parseOk(response, " > ");
    }
}
