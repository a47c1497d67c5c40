/*
 * Activates a WAN by its index with prolinecmd, mapping the "# " prompt check to
 * Wan.ErrorNO.SUCCESS or FAIL.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class SetWanActiveCommand2 implements CommandTemplate {
    @Override
    public   <V> V parseResponse(String r) throws ParseException {
        // parseOk's result is cast to Boolean and unboxed, so it must be a non-null Boolean.
        return ((Boolean) CommandParseUtils.parseOk(r, "# ")) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }


    @Override
    public String buildCommand(Object... oo) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, oo)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        // The index is quoted as text; for example, index 2 becomes '2'.
        return String.format("prolinecmd wanactive ifindex %s", shellQuote(String.valueOf(wan.getIndex())));
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
