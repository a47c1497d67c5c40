/*
 * Builds the command that activates the WAN at the given bean's index. A reply containing "# "
 * maps to SUCCESS and one containing "FAIL" maps to FAIL.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

//wan口启用与禁用
public class WanActiveCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String data) throws ParseException {
        Boolean ok = CommandParseUtils.parseOk(data, "# ");
        // An empty or unrecognised reply throws ParseException inside parseOk before this mapping.
        return ok ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    @Override
    public String buildCommand(Object... params) {

        Wan wan = (Wan) CommandParseUtils.requireArgs(1, params)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        return String.format("prolinecmd wanactive ifindex %s",
                wan.getIndex());
    }
}
