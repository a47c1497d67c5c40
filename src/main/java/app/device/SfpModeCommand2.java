/*
 * Queries the ONU's SFP module type with prolinecmd and maps the numeric reply to a
 * TransceiverType; enqueue adds the command to a CommandList as request 114.
 */
package app.device;

import android.text.TextUtils;

import app.transceiver.model.TransceiverType;

import java.text.ParseException;

public final class SfpModeCommand2 implements CommandTemplate {
    /**
     * 模块插入获取
     *
     * @param commandList
     */
    public void enqueue(CommandList commandList) {
        CommandRequest cr = new RestoreDefaultCommand2();
        final CommandType ct = CommandType.EG_SFP_MODE_DISPLAY;
        cr.commandId = 114;
        cr.command = ct.toString();
        cr.mode = 196608;
        cr.timeoutMs = 17000;
        cr.parser = this;
        commandList.commands.add(cr);
    }

    @Override
    public <V> V parseResponse(String s) throws ParseException {
        // An empty reply returns Boolean.FALSE rather than a TransceiverType, so callers can
        // receive two result types.
        if (TextUtils.isEmpty(s)) {
            return (V) Boolean.FALSE;
        }
        // When no number is found, the default "-1" falls through to Other; extracted text that
        // isn't an integer makes Integer.valueOf throw NumberFormatException.
        String ret = CommandParseUtils.extractNumber(s, "-1");
        int sfpMode = Integer.valueOf(ret);
        TransceiverType type;
        switch (sfpMode) {
            // 0 maps to SFF and 1 to SFP; anything else, for example 2 or -1, maps to Other.
            case 0://0：SFF电口模块
                type = TransceiverType.SFF;
                break;
            case 1://1：SFP光口模块
                type = TransceiverType.SFP;
                break;
            default:
                type = TransceiverType.Other;
        }
        return (V) type;
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd sfpmode display";
        //ONU查询SFP模块类型的命令为：prolinecmd sfpmode display，
        //0：SFF电口模块，1：SFP光口模块。
    }

}
