package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * 命令 tcapi set VoIPBasic_Common SIPOutboundProxyAddr &lt;addr&gt;
 */
public class SipProxyCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(final String result) throws ParseException {
        return CommandParseUtils.parseOk(result, "# ");
    }

    @Override
    public String buildCommand(final Object... args) {
        Object[] argsChecked = CommandParseUtils.requireArgs(1, args);
        VoIP voipArg = (VoIP) argsChecked[0];

        // A null VoIP is rejected before formatting. The address is single-quoted for the shell.
        if (voipArg==null) {
            throw new IllegalStateException();
        }

        String cmd = String.format("tcapi set VoIPBasic_Common SIPOutboundProxyAddr %s", shellQuote(String.valueOf(voipArg.getVoIPBasicSIPOutboundProxyAddr())));
        return cmd;
    }

    private static String shellQuote(final String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
