/*
 * Sets the SIP domain from a VoIP bean through tcapi. enqueue adds a request that parses its reply
 * with this object, and success is the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class SipDomainCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response, "# ");
	}

	/**
	 * The request gets command id 94, the SIP domain command type, a 17-second timeout and this
	 * parser, and is then appended to the device's command list.
	 */
	public void enqueue(CommandList device) {
		// set 命令
		CommandRequest c0 = new RestoreDefaultCommand2();
		c0.commandId = 94;
		c0.command = CommandType.EG_SET_VOIPADVANCED_SIPDOMAIN.toString();
		c0.mode = 0x30000;
		c0.timeoutMs = 17*1000;
		c0.parser = this;
		device.commands.add(c0);
	}

	@Override
	public String buildCommand(Object ... params) {
		VoIP param = (VoIP) CommandParseUtils.requireArgs(1, params)[0];
		if (param != null) {
			return String.format("tcapi set VoIPAdvanced_Common SIPDomain %s", shellQuote(param.getVoIPAdvancedSIPDomain()));
		}
		throw new IllegalStateException();
	}

	/**
	 * Wraps the value in single quotes and writes each inner quote as '\''. For example, O'x
	 * becomes 'O'\''x', and a null value becomes 'null'.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
