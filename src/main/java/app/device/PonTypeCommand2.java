/*
 * Builds the command that activates GPON or EPON mode from a single OnuConst.PonType argument, and
 * checks the reply for "SUCCESS" through CommandParseUtils.parseOk.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonTypeCommand2 implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        OnuConst.PonType ponType = (OnuConst.PonType) CommandParseUtils.requireArgs(1, args)[0];
        switch (ponType) {
            case GPON:
                return "active gpon";
            case EPON:
                return "active epon";
            // Any other PonType constant throws a RuntimeException, so only GPON and EPON can be
            // requested.
            default:
                throw new RuntimeException("没有分区信息");
        }

    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V v;

        v = CommandParseUtils.parseOk(response, "SUCCESS");

        return v;
    }
}
