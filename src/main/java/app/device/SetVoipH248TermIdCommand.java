package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SetVoipH248TermIdCommand implements OnuCommand2 {

	@Override
	public String buildCommand(Object... objects) {

		VoIP voIP = (VoIP) ParseUtils.requireArgs(1, objects)[0];

		if (voIP == null) {
			throw new IllegalStateException();
		}
		// The flag is sent as 1 for true and 0 for false.
		return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d", voIP.isVoIPH248EphemeralTermIDUniform() ? 1 : 0);
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return ParseUtils.parseOk(response, "# ");
	}

	/**
	 * Queued under command id 106 and EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM, with this object
	 * parsing the reply.
	 */
	public void enqueue(OnuDevice2 device) {
		RestoreDefaultCommand2 command = new RestoreDefaultCommand3();
		command.commandId=106;
		command.command=OnuCommandCode2.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
		command.mode=196608;
		command.timeout=17000;
		command.parser=this;

		device.commands.add(command);
	}

}
