package app.device;

import java.text.ParseException;

public class CommitVoipAdvancedCommand2 implements OnuCommand2 {
    @Override
    public  <V> V parseResponse(String r) throws ParseException {
        // Success is judged against the "# " prompt marker.
        return (V) ParseUtils.parseOk(r, "# ");
    }

    /**
     * Queued as a RestoreDefaultCommand5 with command id 108. The code comes from OnuCommandCode,
     * not CommandId.
     */
    public void enqueue(OnuDevice2 device) {
        OnuCommand c = new RestoreDefaultCommand5();
        c.commandId = 108;
        c.command = OnuCommandCode.EG_SET_VOIPADVANCED_COMMIT.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commandQueue.add(c);
    }

    @Override
    public String buildCommand(Object... oo) {
        return "tcapi commit VoIPAdvanced";
    }
}
