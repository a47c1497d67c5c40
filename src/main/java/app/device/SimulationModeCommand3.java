/*
 * Switches the ONU's WAN bind mode to match an OnuConst.SimulationMode: INTERNET sends setbindmode
 * 1, IPTV sends 2 and NONE sends 0. The reply is judged by CommandParseUtils.parseOk against
 * "success".
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class SimulationModeCommand3 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "success");
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a SimulationMode; a null one falls through to the exception
        // below the switch.
        OnuConst.SimulationMode subOrder = (OnuConst.SimulationMode) CommandParseUtils.requireArgs(1, args)[0];
        if (subOrder != null) {
            switch (subOrder) {
                case INTERNET:
                    return "sendcmd 71 wancdbg setbindmode 1";
                case IPTV:
                    return "sendcmd 71 wancdbg setbindmode 2";
                case NONE:
                    return "sendcmd 71 wancdbg setbindmode 0";
                // Any other constant, such as UNKNOWN, is refused with a RuntimeException, so no
                // command is built.
                default:
                    throw new RuntimeException("参数不应为UNKNOWN");
            }
        }
        throw new RuntimeException("参数不应为UNKNOWN");
    }

}
