/*
 * Sets the H.248 media gateway controller port through tcapi, with the port taken from a VoIP
 * bean. enqueue adds a request that uses this object as its parser, and parseOk then looks for the
 * "# " prompt in the reply.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class H248PortCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response, "# ");
	}

	public void enqueue(CommandList device) {
		// set 命令
		CommandRequest c0 = new RestoreDefaultCommand2();
		// The request is filled field by field: its id, its command type name, mode, a 17-second
		// timeout and this parser. It is then appended to the device's command list.
		c0.commandId = 105;
		c0.command = CommandType.EG_SET_VOIPH248_SBMGCONTROLER_PORT.toString();
		c0.mode = 0x30000;
		c0.timeoutMs = 17*1000;
		c0.parser = this;
		device.commands.add(c0);
	}

	@Override
	public String buildCommand(Object ... params) {
		VoIP param = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
		// A null VoIP argument ends in IllegalStateException, so no command string is produced.
		if (param != null) {
			return String.format("tcapi set VoIPH248_Common SBMediaGatewayControlerPort %d", param.getVoIPH248SBMGControlerPort());
		}
		throw new IllegalStateException();
	}
}
