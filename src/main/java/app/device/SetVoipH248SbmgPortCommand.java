/*
 * Sets the H.248 softswitch media gateway controller port from a VoIP bean. The bean comes from
 * one argument, and the reply is checked against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SetVoipH248SbmgPortCommand implements CommandTemplate {

	@Override
	public String buildCommand(Object... objects) {

		// The argument must be a VoIP, or the cast throws ClassCastException. A null one throws
		// IllegalStateException below.
		VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, objects)[0];

		if (voIP == null) {
			throw new IllegalStateException();
		}
		// %d requires the getter to return an integral type, or String.format throws
		// IllegalFormatConversionException.
		return String.format("tcapi set VoIPH248_Common SBMediaGatewayControlerPort %d", voIP.getVoIPH248SBMGControlerPort());
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response, "# ");
	}
	/**
	 * Appends the command with id 117 and a 17000 ms timeout.
	 */
	public void enqueue(CommandList device) {
		RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
		command.commandId=117;
		command.command=OnuCommandCode.EG_SET_VOIPH248_SBMGCONTROLER_PORT.toString();
		command.mode=196608;
		command.timeoutMs=17000;
		command.parser=this;

		device.commands.add(command);
	}

}
