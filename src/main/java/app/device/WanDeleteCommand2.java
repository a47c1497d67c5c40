/*
 * Deletes a WAN connection by its index with prolinecmd. Success is judged by the reply containing
 * "Warning:", as in the reply shown in the class comment.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

/**
 * 命令 prolinecmd wandelete ifindex 1
 *
 * 返回正确：
 * prolinecmd wandelete ifindex 1
 * Warning: WAN device not running now!
 * #
 */
public class WanDeleteCommand2 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String result) throws ParseException {

        Wan.ErrorNO errorNO = Wan.ErrorNO.FAIL;
        // The reply contains no explicit success line, so the warning printed on a successful
        // delete is the success marker. Any reply without it, including one that reports another
        // error, is FAIL.
        if ((Boolean)BoolResultParser.parseContains(result, "Warning:")) {
            errorNO = Wan.ErrorNO.SUCCESS;
        }else {
            errorNO = Wan.ErrorNO.FAIL;
        }

        return (V) errorNO;
    }

    @Override
    public String buildCommand(final Object... args) {
        Object[] argsChecked = CommandParseUtils.requireArgs(1, args);
        Wan wanArg = (Wan) argsChecked[0];
        // A null Wan is rejected before the index is read.
        if (wanArg==null) {
            throw new IllegalStateException();
        }
        // Example: index 1 gives "prolinecmd wandelete ifindex 1".
        String cmd = String.format("prolinecmd wandelete ifindex %s", wanArg.getIndex());
        return cmd;
    }

}
