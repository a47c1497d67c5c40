package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst.PonType;

import java.text.ParseException;

public class TftpDownloadCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String payload) throws ParseException {
        return (TextUtils.isEmpty(payload) || payload.contains("time"))
                ? ((V)CommandParseUtils.parseOk("FAIL", "SUCCESS"))
                : ((V)CommandParseUtils.parseOk("SUCCESS", "SUCCESS"));
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] unpacked = CommandParseUtils.requireArgs(3, args);
        PonType type = (PonType) unpacked[0];
        String file = (String) unpacked[1];
        String server = (String) unpacked[2];
        switch (type) {
            case GPON:
                return String.format("tftp -g -t ig -f %s %s", file, server);
            case EPON:
                return String.format("tftp -g -t ie -f %s %s", file, server);
            default:
                throw new RuntimeException();
        }
    }
}
