/*
 * Reads the status of the first VoIP entry with tcapi and maps words in the reply onto a
 * VoIPCommon.VoipStatus value. enqueue queues it as request 113 with this object as parser.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

public class GetVoipStatusCommand implements CommandTemplate {
    public void enqueue(CommandList device) {
        CommandRequest c = new RestoreDefaultCommand2();
        c.commandId = 113;
        c.command = CommandType.EG_GET_VOIP_STATUS.toString();
        c.mode = 196608;
        c.timeoutMs = 17000;
        c.parser = this;
        device.commands.add(c);
    }

    @Override
    public <V> V parseResponse(String r) throws ParseException {
        // initializing is the fallback, so a reply that contains none of the keywords still yields
        // a status rather than null.
        VoIPCommon.VoipStatus state = VoIPCommon.VoipStatus.initializing;
        if (TextUtils.isEmpty(r)) {
            // Only a missing or empty reply is an error; any non-empty text yields some status.
            throw new ParseException("命令没有返回", 0);
        } else {
            // The tests are case-sensitive substring checks run in order, so the first keyword
            // found wins. For example, a reply containing both "Up" and "Error" reports up.
            if (r.contains("Up")) {
                state = VoIPCommon.VoipStatus.up;
            } else if (r.contains("Initializing")) {
                state = VoIPCommon.VoipStatus.initializing;
            } else if (r.contains("Registering")) {
                state = VoIPCommon.VoipStatus.registering;
            } else if (r.contains("Unregistering")) {
                state = VoIPCommon.VoipStatus.unregistering;
            } else if (r.contains("Error")) {
                state = VoIPCommon.VoipStatus.error;
            } else if (r.contains("Disabled")) {
                state = VoIPCommon.VoipStatus.disabled;
            }
        }
        return (V) state;

    }

    @Override
    public String buildCommand(Object... oo) {
        return "tcapi get InfoVoIP_Entry0 Status";
    }
}
