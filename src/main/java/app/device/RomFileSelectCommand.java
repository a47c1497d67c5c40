/*
 * Selects the EPON or GPON rom config file through prolinecmd and checks the reply against a "#"
 * prompt marker.
 */
package app.device;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class RomFileSelectCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "#");
    }

    @Override
    public String buildCommand(Object... args) {
        OnuConst.PonType ponType = (OnuConst.PonType)CommandParseUtils.requireArgs(1, args)[0];
        // Any other PonType leaves the switch and reaches the RuntimeException, and a null type
        // throws NullPointerException here.
        switch (ponType) {
            case EPON:
                return "prolinecmd romfileselect set ctromfile_epon.cfg";
            case GPON:
                return "prolinecmd romfileselect set ctromfile_gpon.cfg";
        }
        throw new RuntimeException("不知道激活哪个PON");
    }
}
