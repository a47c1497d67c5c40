package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class MgControllerCommand implements OnuCommand2 {
    @Override // app.device.OnuCommand2
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ParseUtils.parseOk(str, "# ");
    }

    @Override // app.device.OnuCommand2
    public String buildCommand(Object... objArr) {
        VoIP voIP = (VoIP) ParseUtils.requireArgs(1, objArr)[0];
        if (voIP != null) {
            return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s", voIP.getVoIPH248MGControler());
        }
        throw new IllegalStateException();
    }

    public void addTask(OnuDevice2 onuDevice2) {
        CommandTask restoreDefaultCommand5 = new RestoreDefaultCommand5();
        Enum code = OnuCommandCode.EG_SET_VOIPH248_MGCONTROLER;
        restoreDefaultCommand5.commandId = 114;
        restoreDefaultCommand5.command = code.toString();
        restoreDefaultCommand5.mode = 196608;
        restoreDefaultCommand5.timeoutMs = 17000;
        restoreDefaultCommand5.parser = this;
        onuDevice2.commands.add(restoreDefaultCommand5);
    }
}
