/*
 * Holds the transport that CommandList locks on and sends through, plus its log tag.
 */
package app.device;

public class CommandSession {

    public final static String TAG = "pa";

    public final CommandMarker transport;

    public CommandSession(CommandMarker transport) {
        this.transport = transport;
    }
}
