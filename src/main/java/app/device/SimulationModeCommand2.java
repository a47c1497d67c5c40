/*
 * Turns a SimulationMode into a wancdbg setbindmode command sent through sendcmd 71, and checks
 * the reply through parseOk against "success".
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class SimulationModeCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String cmdReponse) throws ParseException {
        return CommandParseUtils.parseOk(cmdReponse,"success");
    }

    @Override
    public String buildCommand(Object... parameters) {


        Object[] p = CommandParseUtils.requireArgs(1, parameters);

        OnuConst.SimulationMode simulationMode = (OnuConst.SimulationMode) p[0];
        // A null mode is refused with the same RuntimeException as an unsupported one.
        if (simulationMode == null) {
            throw new RuntimeException("参数不应为UNKNOWN");
        }

        String cmd;
        // IPTV maps to bind mode 2, INTERNET to 1 and NONE to 0; any other constant reaches
        // default and throws.
        switch (simulationMode) {
            case IPTV:
                cmd = "sendcmd 71 wancdbg setbindmode 2";
                break;
            case INTERNET:
                cmd = "sendcmd 71 wancdbg setbindmode 1";
                break;
            case NONE:
                cmd = "sendcmd 71 wancdbg setbindmode 0";
                break;
            default:
                throw new RuntimeException("参数不应为UNKNOWN");
        }

        return cmd;
    }
}
