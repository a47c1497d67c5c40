package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class SetAcsPasswordCommand implements OnuCommand2 {
    @Override
    public String buildCommand(Object... em) {
        String pwd = (String) ParseUtils.requireArgs(1, em)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("pwd prefix");
        }
        return String.format("tcapi set Cwmp_Entry acsPassword %s", pwd).toString();
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        return ParseUtils.parseOk(rsp, "# ");
    }
}
