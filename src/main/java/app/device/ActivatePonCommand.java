/*
 * Builds the shell command that selects the GPON or EPON rom file, and checks the reply for the
 * "#" marker through parseOk, pairing buildCommand and parseResponse under the CommandTemplate
 * contract.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class ActivatePonCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        Object[] as = CommandParseUtils.requireArgs(1, args);
        // The first argument must be a PonType: another type throws ClassCastException here, and a
        // null one throws NullPointerException in the switch.
        OnuConst.PonType ponType = (OnuConst.PonType) as[0];
        switch (ponType) {
            case GPON:
                return "prolinecmd romfileselect set ctromfile_gpon.cfg";
            case EPON:
                return "prolinecmd romfileselect set ctromfile_epon.cfg";
            default:
                break;
        }
        // Reached for any PonType other than GPON and EPON.
        throw new RuntimeException("不知道激活哪个PON");
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }
}
