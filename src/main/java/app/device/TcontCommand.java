/*
 * Collects the GPON T-CONT ids reported by "ponmgr gpon get tcont" into a comma-separated string.
 * register adds the request to a CommandList with id 64 and a 17000 ms timeout.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.LogUtils2;

import java.text.ParseException;

public final class TcontCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        String data = response;
        // Every call, including one with an empty reply, passes the raw reply to
        // LogUtils2.logError.
        LogUtils2.logError("CmdEGGetTCONTS", data);
        if (!TextUtils.isEmpty(data)) {
            String tconts = "";
            String[] results = data.split("\r\n");
            for (String line : results) {
                if (TextUtils.isEmpty(line))
                    continue;
                if (line.contains("TCONT ID:") && !TextUtils.isEmpty(line)) {
                    // The id is cut from the "TCONT ID:" label up to the first comma in the line.
                    // So "TCONT ID: 3, ..." gives "3", and a second such line extends the result
                    // to "3, 4". A line whose first comma does not follow the label throws
                    // StringIndexOutOfBoundsException.
                    String value = line.substring(line.indexOf("TCONT ID:"), line.indexOf(","));
                    tconts = tconts.length() == 0 ? CommandParseUtils.extractFirstNumber(value) : tconts + ", " + CommandParseUtils.extractFirstNumber(value);
                }
            }
            // A non-empty reply with no id line yields an empty string rather than an exception.
            return (V) tconts;

        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... varArgs) {
        return "ponmgr gpon get tcont";
    }

    public void register(CommandList device2) {
        CommandRequest parentCommand = new RestoreDefaultCommand2();
        CommandRequest cmd = parentCommand;

        Enum commandType = OnuCommandCode.EG_GET_TCONTS;
        cmd.commandId = 64;
        cmd.command = commandType.toString();
        cmd.mode = 196608;
        cmd.timeoutMs = 17000;
        cmd.parser = this;

        device2.commands.add(cmd);
    }
}
