package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class AcsUsernameCommand implements OnuCommand2 {
    @Override // app.device.OnuCommand2
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.OnuCommand2
    public String buildCommand(Object... objArr) {
        String str = (String) ParseUtils.requireArgs(1, objArr)[0];
        if (!TextUtils.isEmpty(str)) {
            return String.format("tcapi set Cwmp_Entry acsUserName %s", str);
        }
        throw new RuntimeException("user prefix");
    }
}
