/*
 * Sets the H.248 media gateway controller from a VoIP bean through tcapi, and success means the "#
 * " prompt came back. enqueue queues it as request 102 with this parser.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SetMgControllerCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        return (V) CommandParseUtils.parseOk(r, "# ");
    }

    public void enqueue(CommandList device) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 102;
        c.command = CommandType.EG_SET_VOIPH248_MGCONTROLER.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commands.add(c);
    }

    @Override
    public String buildCommand(Object... oo) {
        // The first argument must be a VoIP bean; a null bean throws IllegalStateException before
        // any command is built.
        VoIP v = (VoIP) CommandParseUtils.requireArgs(1, oo)[0];
        if (v == null) {
            throw new IllegalStateException();
        }
        // String.valueOf turns a null controller value into the text "null", which is then quoted
        // like any other value.
        return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s", shellQuote(String.valueOf(v.getVoIPH248MGControler())));
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
