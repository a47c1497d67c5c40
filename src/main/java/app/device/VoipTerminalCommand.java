/*
 * Reads the H.248 physical termination ID from tcapi show VoIPH248_Entry0 into a new VoIP bean,
 * and can queue itself as a request.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * tcapi show VoIPH248_Entry0
 * </pre>
 */
public class VoipTerminalCommand implements CommandTemplate {

    /**
     * Each call appends a request with id 111, named from CommandType, with a 17 s timeout and
     * this object as its parser.
     */
    public void enqueueRequest(CommandList requestList) {
        CommandRequest command = new RestoreDefaultCommand2();
        command.commandId = 111;
        command.command = CommandType.EG_GET_VOIPH248_ENTRY0.toString();
        command.mode = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        requestList.commands.add(command);
    }


    @Override
    public String buildCommand(Object... param) {
        String result = "tcapi show VoIPH248_Entry0";
        return result;
    }


    @Override
    public <V> V parseResponse(String str) throws ParseException {
        VoIP voip = new VoIP();
        if (TextUtils.isEmpty(str)) {
            throw new ParseException("命令没有返回", 0);
        }
        // 只取 PhysicalTermID=xxx 一行
        String[] resultArr = str.split("\r\n");
        // Only a line beginning with PhysicalTermID= counts, and the first one ends the scan; if
        // there is none, the VoIP is returned without that ID set.
        for (String result : resultArr) {
            if (!TextUtils.isEmpty(result)) {
                if (result.startsWith("PhysicalTermID=")) {
                    voip.setVoIPH248PhysicalTermID(CommandParseUtils.extractValueAfter(result, "=", ""));
                    break;
                }
            }
        }

        return (V) voip;
    }

}
