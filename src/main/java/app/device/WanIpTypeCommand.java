package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

/**
 * 修改Dhcp方式
 *
 *
 */
public class WanIpTypeCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Wan.ErrorNO res = ((Boolean) CommandParseUtils.parseOk(response, "# ")) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL;
        return (V) res;
    }

    @Override
    public String buildCommand(Object... params) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, params)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        String ifIndex = wan.getIndex();
        Wan.NetModel netModel = wan.getNetModel();
        switch (netModel) {
            case DHCP:
                return String.format("prolinecmd waniptypechange ifindex %s waniptype %s", ifIndex, "dhcp");
            case PPPOE:
                Wan.PPPoE pppoe = wan.getPppoe();
                return String.format("prolinecmd waniptypechange ifindex %s waniptype %s username %s password %s", ifIndex, "pppoe", shellQuote(pppoe.getUser()), shellQuote(pppoe.getPassword()));
            default:
                throw new IllegalArgumentException("unsupported net model: " + netModel);
        }
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
