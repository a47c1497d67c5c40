/*
 * Changes a WAN's IP type by index with prolinecmd waniptypechange, picking the arguments from the
 * Wan's net model. The reply is mapped to an ErrorNO through the "# " prompt check.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class SetWanModeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        return ((Boolean) CommandParseUtils.parseOk(r, "# ")) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    @Override
    public String buildCommand(Object... oo) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, oo)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        String w = shellQuote(String.valueOf(wan.getIndex()));

        String mode = "none";
        // DHCP sends only the index and the type. PPPOE also sends the quoted user and password
        // from the Wan's PPPoE settings.
        switch (wan.getNetModel()) {
            case DHCP:
                mode = "dhcp";

                return String.format("prolinecmd waniptypechange ifindex %s waniptype %s", w, mode);
            case PPPOE:
                // A PPPOE Wan must carry PPPoE settings, because m is used directly.
                Wan.PPPoE m = wan.getPppoe();
                mode = "pppoe";
                return String.format("prolinecmd waniptypechange ifindex %s waniptype %s username %s password %s", w, mode, shellQuote(String.valueOf(m.getUser())), shellQuote(String.valueOf(m.getPassword())));
            default:
                break;
        }
        // Any other net model yields a bare newline instead of a waniptypechange command.
        return "\n";
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
