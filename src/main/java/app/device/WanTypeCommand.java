/*
 * Builds a pspctl command that sets RdpaWanType to EPON or GPON from a single PonType argument,
 * and checks the reply through CommandParseUtils.parseOk with " > " as its marker.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class WanTypeCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        // The first argument is cast to PonType, so an argument of another type throws
        // ClassCastException.
        OnuConst.PonType type = (OnuConst.PonType) CommandParseUtils.requireArgs(1, args)[0];
        switch (type) {
            case EPON:
                return "pspctl set RdpaWanType EPON";
            case GPON:
                return "pspctl set RdpaWanType GPON";
            default:
                // Any PonType other than EPON or GPON fails here instead of producing a command.
                throw new RuntimeException("没有分区信息");
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty reply is rejected before parseOk runs.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandParseUtils.parseOk(response, " > ");
    }
}
