/*
 * Reads the transceiver mode via prolinecmd and maps the number found in the reply to a
 * TransceiverType; addCommand queues a request whose parser field routes the replies back here.
 */
package app.device;

import android.text.TextUtils;

import app.transceiver.model.TransceiverType;

import java.text.ParseException;

/**
 * 功能:
 * SFP
 */

public final class SfpModeCommand implements CommandTemplate {

    /**
     * Queues a RestoreDefaultCommand2 entry whose replies this object parses.
     */
    public void addCommand(CommandList onuDevice2) {
        CommandRequest restoreDefaultCommand5 = new RestoreDefaultCommand2();
        restoreDefaultCommand5.commandId = 53;
        restoreDefaultCommand5.command = OnuCommandCode.EG_SFP_MODE_DISPLAY.toString();
        restoreDefaultCommand5.mode = 196608;
        // The 17000 ms timeout and the mode value match the other addCommand methods in this
        // package.
        restoreDefaultCommand5.timeoutMs = 17000;
        restoreDefaultCommand5.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand5);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if(TextUtils.isEmpty(response)){
            // An empty reply yields Boolean false instead of a TransceiverType, so callers must
            // check the result type.
            return (V)Boolean.valueOf(false);
        } else {
            // With "-1" as extractNumber's second argument, a reply yielding -1 maps to Other; a
            // non-numeric result makes Integer.valueOf throw NumberFormatException.
            int type = Integer.valueOf(CommandParseUtils.extractNumber(response, "-1")).intValue();
            switch (type){
                case 0:
                    return (V) TransceiverType.SFF;
                case 1:
                    return (V) TransceiverType.SFP;
                default:
                    return (V)TransceiverType.Other;
            }
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd sfpmode display";
    }
}
