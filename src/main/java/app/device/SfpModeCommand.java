package app.device;

import android.text.TextUtils;

import app.transceiver.model.TransceiverType;

import java.text.ParseException;

/**
 * 功能:
 * SFP
 */

public final class SfpModeCommand implements OnuCommand2 {

    /**
     * Queues a RestoreDefaultCommand5 entry whose replies this object parses.
     */
    public void addCommand(OnuDevice2 onuDevice2) {
        OnuCommand restoreDefaultCommand5 = new RestoreDefaultCommand5();
        restoreDefaultCommand5.commandId = 53;
        restoreDefaultCommand5.commandName = TransceiverCommandId.EG_SFP_MODE_DISPLAY.toString();
        restoreDefaultCommand5.commandMode = 196608;
        restoreDefaultCommand5.timeout = 17000;
        restoreDefaultCommand5.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand5);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The return type varies: an empty response yields Boolean false, and anything else yields
        // a TransceiverType.
        if(TextUtils.isEmpty(response)){
            return (V)Boolean.valueOf(false);
        } else {
            // "-1" is the fallback when no number is found. It lands in Other along with every
            // code besides 0 and 1.
            int type = Integer.valueOf(ParseUtils.extractNumber(response, "-1")).intValue();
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
