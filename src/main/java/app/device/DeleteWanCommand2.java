/*
 * Builds ctwan delete with the interface name of the single Wan argument, throwing
 * IllegalStateException for a null Wan, and maps the reply to SUCCESS or FAIL by whether parseOk
 * finds SUCCESS.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class DeleteWanCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        return (V)((Boolean)CommandParseUtils.parseOk(data, "SUCCESS") ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

    @Override
    public String buildCommand(Object... params) {
        Object[] args = CommandParseUtils.requireArgs(1, params);
        Wan wan = (Wan)args[0];
        if (wan == null) {
            throw new IllegalStateException();
        } else {
            return String.format("ctwan delete %s", wan.getInterfaceName());
        }
    }
}
