/*
 * Builds a shell sequence that enters sh, sets the mirror config of wan0 to one port, and exits.
 */
package app.device;

import java.text.ParseException;
import java.util.Locale;

public class PortMirrorCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk("SUCCESS", "SUCCESS");
    }

    @Override
    public String buildCommand(Object... varArgs) {
        Object[] actualArgs = CommandParseUtils.requireArgs(1, varArgs);
        String port = (String) actualArgs[0];
        // The single port becomes both the rx and the tx destination: port "3" gives
        // rx_dst_port={port/index=3},tx_dst_port={port/index=3}.
        return String.format(Locale.ENGLISH, "sh\r\nbs /b/c port/index=wan0 mirror_cfg={rx_dst_port={port/index=%s},tx_dst_port={port/index=%s}}\r\nexit\r\n", port, port);
    }
}
