package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * <p/>
 * 发送
 * <pre>
 * tcapi set VoIPH248_Common DeviceID 设备ID
 * </pre>
 */
public class SetVoipDeviceIdCommand implements CommandTemplate {

    /**
     * Each call appends one request whose parser is this object, so its response is handled by
     * parseResponse below.
     */
    public void enqueueRequest(CommandList requestList) {
        CommandRequest command = new RestoreDefaultCommand2();
        command.commandId = 100;
        command.command = CommandType.EG_SET_VOIPH248_DEVICEID.toString();
        command.mode = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        requestList.commands.add(command);
    }


    /**
     * @param param VoIP对象
     */
    @Override
    public String buildCommand(Object... param) {
        // A null VoIP is rejected. The device ID is inserted shell-quoted, and a null ID is written
        // as "null".
        VoIP voip = (VoIP) CommandParseUtils.requireArgs(1, param)[0];
        if (voip == null) {
            throw new IllegalStateException();
        }
        String result = String.format("tcapi set VoIPH248_Common DeviceID %s", shellQuote(voip.getVoIPH248DeviceID()));
        return result;
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return CommandParseUtils.parseOk(str, "# ");
    }

    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
