/*
 * Sends prolinecmd macshow and returns whatever CommandParseUtils.extractMac makes of the full
 * reply, cast to the caller's type.
 */
package app.device;

import java.text.ParseException;

/**
 *
 * Mac 地址
 * <pre>
 * 发送
 * prolinecmd macshow
 * </pre>
 */
public class MacShowCommand2 implements CommandTemplate {


    @Override
    public  String buildCommand(Object... param) {
        String str1="prolinecmd macshow";
        return str1;
    }


    @Override
    public  <V> V parseResponse(String str) throws ParseException {

        return (V)CommandParseUtils.extractMac(str);

    }


}
