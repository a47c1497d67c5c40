/*
 * Turns a WAN connection on or off by its index: the active flag of the single Wan argument picks
 * Yes or No. The parseOk result becomes Wan.ErrorNO SUCCESS or FAIL.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.Locale;

public class SetWanActiveCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        boolean ret = CommandParseUtils.parseOk(response, "# ");

        return ret ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    @Override
    public String buildCommand(Object... args) {
        Wan w = (Wan) CommandParseUtils.requireArgs(1, args)[0];

        String index = w.getIndex();
        int active = w.getActive();
        // Only 0 and 1 build a real command. Any other value sends a bare newline, whose reply is
        // still judged by the same marker.
        switch (active) {
            case 0:// 禁用
                return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s active No", index);
            case 1:// 启用
                return String.format(Locale.ENGLISH, "prolinecmd wanchange ifindex %s active Yes", index);
            default:
                return "\n";
        }
    }
}
