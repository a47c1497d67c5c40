/*
 * Queries the GPON T-CONTs and collects the id from each line holding "TCONT ID:" into a
 * comma-separated string, which is empty when no such line appears; enqueue registers this parser
 * as command 51.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

import app.common.log.LogUtils2;

public final class TcontIdCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... objects) {
        return "ponmgr gpon get tcont";
    }

    @Override
    public <V>V parseResponse(String rsp) throws ParseException {
        LogUtils2.logError("CmdEGGetTCONTS", rsp);

        if (TextUtils.isEmpty(rsp)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] strings = rsp.split("\r\n");
        String tcont_id = "";
        for (String line : strings) {
            if (TextUtils.isEmpty(line))
                continue;
            if (line.contains("TCONT ID:")) {
                // The id is read from the text between the label and the line's first comma.
                String v = line.substring(line.indexOf("TCONT ID:"), line.indexOf(","));
                // Example: ids 1 and 3 on two lines give "1, 3"; the first id is added without a
                // separator.
                if (tcont_id.length() == 0) {
                    tcont_id = CommandParseUtils.extractFirstNumber(v);
                } else {
                    tcont_id = tcont_id + ", " + CommandParseUtils.extractFirstNumber(v);
                }
            }
        }

        return (V) tcont_id;
    }

    public void enqueue(CommandList device2) {
        RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
        command.commandId = 51;
        command.command = CommandType.EG_GET_TCONTS.toString();
        command.mode = 196608;
        command.timeoutMs = 1000 * 17;
        command.parser = this;

        device2.commands.add(command);
    }
}
