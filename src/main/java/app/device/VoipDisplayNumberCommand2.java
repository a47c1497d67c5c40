package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/**
 * +设置显示号码的命令
 */
public class VoipDisplayNumberCommand2 implements OnuCommand2 {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        return (V) ParseUtils.parseOk(receiveCommand, "# ");
    }

    @Override
    public String buildCommand(Object... args) {
        VoIP voip = (VoIP) ParseUtils.requireArgs(1, args)[0];
        if (voip == null) throw new IllegalStateException();
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayNumber %s", voip.getVoIPBasicSIPDisplayNumber());
    }

    public void register(OnuDevice2 onuDevice) {
        {
            OnuCommand command = new RestoreDefaultCommand2();
            {
                Enum k;
                {
                    k = CommandId.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER;
                }
                command.commandId = 95;
                command.command = k.toString();
            }
            command.mode = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            onuDevice.commands.add(command);
        }
    }

}
