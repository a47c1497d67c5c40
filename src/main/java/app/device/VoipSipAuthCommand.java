/*
 * Builds a tcapi command that sets the SIP authentication name of VoIP entry 0 and checks the
 * reply with parseOk against the "# " prompt.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

public class VoipSipAuthCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response,"# ");
	}

	@Override
	public String buildCommand(Object... args) {
		VoIP voIP = (VoIP) CommandParseUtils.requireArgs(1, args)[0];
		if (voIP == null) {
			throw new IllegalStateException();
		}
		String voIPBasicSIPAuthenticationName = voIP.getVoIPBasicSIPAuthenticationName();
		return String.format("tcapi set VoIPBasic_Entry0 SIPAuthenticationName %s", shellQuote(String.valueOf(voIPBasicSIPAuthenticationName)));
	}

	/**
	 * Wraps the value in single quotes and rewrites each ' as '\'' so the shell passes the name
	 * through unchanged.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
