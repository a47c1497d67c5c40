/*
 * Sets the H.248 uniform ephemeral termination ID flag from a VoIP bean. The bean comes from one
 * argument, and the reply is checked against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SetVoipH248TermIdCommand implements CommandTemplate {

	@Override
	public String buildCommand(Object... objects) {

		VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, objects)[0];

		if (voIP == null) {
			throw new IllegalStateException();
		}
		// The boolean is written as 1 for true and 0 for false.
		return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d", voIP.isVoIPH248EphemeralTermIDUniform() ? 1 : 0);
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response, "# ");
	}

	/**
	 * Id 106 and the command code come from CommandType, not from OnuCommandCode.
	 */
	public void enqueue(CommandList device) {
		RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
		command.commandId=106;
		command.command=CommandType.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
		command.mode=196608;
		command.timeoutMs=17000;
		command.parser=this;

		device.commands.add(command);
	}

}
