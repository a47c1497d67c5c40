/*
 * Maps an OnuConst.SimulationMode to a testmode command and checks the reply against the " > "
 * prompt rather than the "# " prompt the other commands use.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 通过此命令来设置当前onu的系统测试模式
 */
public class TestModeCommand3 implements CommandTemplate {

    @Override
    public String buildCommand(Object... em) {
        final OnuConst.SimulationMode sm = (OnuConst.SimulationMode) CommandParseUtils.requireArgs(1, em)[0];
        switch (sm) {
            case INTERNET:
                return "testmode 0".toString();
            case IPTV:
                return "testmode 1".toString();
            // NONE and UNKNOWN share INTERNET's "testmode 0", so only IPTV selects 1; any other
            // constant throws.
            case NONE:
            case UNKNOWN:
                return "testmode 0".toString();
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        return CommandParseUtils.parseOk(rsp, " > ");
    }
}
