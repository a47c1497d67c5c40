package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class TftpOmciUploadCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // As for the tftp download: an empty reply, or one that reports a timeout, is a failed transfer.
        return CommandParseUtils.parseOk((TextUtils.isEmpty(response) || response.contains("time")) ? "FAIL" : "SUCCESS", "SUCCESS");
    }

    @Override
    public String buildCommand(Object... args) {
        // One argument, the TFTP server address. The command puts local /var/omci.msg to that
        // server as omci.msg.
        String serverIp = (String) CommandParseUtils.requireArgs(1, args)[0];
        String command = "tftp -p -r omci.msg -l  /var/omci.msg " + shellQuote(serverIp);
        return command;
    }

    private static String shellQuote(String value) {
        if (value == null || value.isEmpty()) return value;
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
