/*
 * Sets the RdpaWanType to EPON or GPON through pspctl and checks the reply against the " > "
 * marker.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class PonWanTypeCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        return CommandParseUtils.parseOk(response, " > ");
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be an OnuConst.PonType. A null type throws NullPointerException
        // at the switch, and any other enum value reaches the RuntimeException.
        OnuConst.PonType ponType = (OnuConst.PonType) CommandParseUtils.requireArgs(1, args)[0];
        switch (ponType) {
            case EPON:
                return "pspctl set RdpaWanType EPON";
            case GPON:
                return "pspctl set RdpaWanType GPON";
            default:
                throw new RuntimeException("没有分区信息");
        }
    }
}
