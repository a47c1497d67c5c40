/*
 * Builds a ctwan delete command for a single Wan's interface name, and maps parseOk's check of the
 * reply for "SUCCESS" onto Wan.ErrorNO.SUCCESS or FAIL.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class DeleteWanCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... args) {
        Object[] as = CommandParseUtils.requireArgs(1, args);
        Wan wan = (Wan) as[0];
        // A null Wan is rejected here before getInterfaceName could throw NullPointerException.
        if (wan == null) {
            throw new IllegalStateException();
        }
        return String.format("ctwan delete %s", wan.getInterfaceName());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        boolean isSuccess = (Boolean) CommandParseUtils.parseOk(response, "SUCCESS");
        return isSuccess ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }
}
