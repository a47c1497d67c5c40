/*
 * Builds the command that activates the EPON or GPON partition from a single OnuConst.PonType
 * argument, and judges the reply through CommandParseUtils.parseOk against "SUCCESS".
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonActivateCommand implements CommandTemplate {
    /**
     * SUCCESS
     */
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        OnuConst.PonType partition = (OnuConst.PonType) CommandParseUtils.requireArgs(1, args)[0];
        switch (partition) {
            case EPON:
                return "active epon";
            case GPON:
                return "active gpon";
        }
        // Reached for any PonType other than EPON and GPON; a null argument fails earlier, at the
        // switch.
        throw new RuntimeException("没有分区信息");
    }
}
