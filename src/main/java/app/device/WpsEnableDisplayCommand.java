/*
 * Queries whether WPS is enabled and turns the reply into a Boolean. The first number in the reply
 * decides the result.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * WPS启动禁用
 */
public final class WpsEnableDisplayCommand implements CommandTemplate{
    /**
     * Appends the command with id 46, mode 196608 and a 17000 ms timeout.
     */
    public void enqueue(CommandList device) {
        RestoreDefaultCommand2 command=new RestoreDefaultCommand2();
        command.commandId=46;
        command.command=OnuCommandCode.EG_WLAN_WPS_ENABLE_DISPLAY.toString();
        command.mode=196608;
        command.timeoutMs=17000;
        command.parser=this;

        device.commands.add(command);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "prolinecmd wpsenable display";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Unlike the tcapi queries, an empty reply gives false instead of throwing.
        if (TextUtils.isEmpty(response)) {
            return (V) Boolean.FALSE;
        }

        // With no number found, "0" is used, giving false. Non-numeric extracted text would throw
        // NumberFormatException, not ParseException. Only 1 maps to true, so 0 and 2 are both
        // false.
        int status = Integer.parseInt(CommandParseUtils.extractNumber(response, "0"));
        if (status == 1) {
            return (V)Boolean.TRUE;
        } else {
            return (V)Boolean.FALSE;
        }
    }
}
