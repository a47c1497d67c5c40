/*
 * Sets the SIP domain from a VoIP bean through tcapi, quoting it for the shell, and checks the
 * reply against the "# " marker. enqueue adds this parser to a command list as a request with a 17
 * second timeout.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipSipDomainCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP info = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
        if (info == null)
            throw new IllegalStateException();
        // String.valueOf turns a null domain into the text null before quoting, so example.com is
        // sent as 'example.com'.
        return String.format("tcapi set VoIPAdvanced_Common SIPDomain %s",
                shellQuote(String.valueOf(info.getVoIPAdvancedSIPDomain())));
    }

    /**
     * Each embedded single quote becomes '\'' so the shell reads the whole domain as one literal
     * word.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public void enqueue(CommandList list) {
        // Each call builds a new request, so repeated calls add duplicate entries to the list.
        CommandRequest req = new RestoreDefaultCommand2();
        req.commandId = 106;
        req.command = OnuCommandCode.EG_SET_VOIPADVANCED_SIPDOMAIN.toString();
        req.mode = 196608;
        req.timeoutMs = 17000;
        req.parser = this;
        list.commands.add(req);
    }
}
