/*
 * Reads the status of VoIP line entry 0 with tcapi and maps the reply text to a
 * VoIPCommon.VoipStatus; enqueue adds the command to a CommandList as request 125.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/**
 * Reads the VoIP line status.
 */
public class VoipStatusCommand implements CommandTemplate {
    public void enqueue(CommandList commandList) {
        CommandRequest cr = new RestoreDefaultCommand2();
        final OnuCommandCode ct = OnuCommandCode.EG_GET_VOIP_STATUS;
        cr.commandId = 125;
        cr.command = ct.toString();
        cr.mode = 196608;
        cr.timeoutMs = 17000;
        cr.parser = this;
        commandList.commands.add(cr);
    }

    @Override
    public <V> V parseResponse(String s) throws ParseException {
        // This default is kept when the reply contains Initializing or matches none of the checked
        // words.
        VoIPCommon.VoipStatus result = VoIPCommon.VoipStatus.initializing;
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // Checks run in order, the first substring match wins, and every match is
            // case-sensitive. For example, "Registering" sets registering, while "Unregistering"
            // has no capital-R "Registering" in it and so reaches unregistering.
            if (s.contains("Up")) {
                result = VoIPCommon.VoipStatus.up;
            } else if (s.contains("Initializing")) {
                // stays initializing
            } else if (s.contains("Registering")) {
                result = VoIPCommon.VoipStatus.registering;
            } else if (s.contains("Unregistering")) {
                result = VoIPCommon.VoipStatus.unregistering;
            } else if (s.contains("Error")) {
                result = VoIPCommon.VoipStatus.error;
            } else if (s.contains("Disabled")) {
                result = VoIPCommon.VoipStatus.disabled;
            }

            return (V) result;
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get InfoVoIP_Entry0 Status";
    }

}
