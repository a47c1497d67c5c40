/*
 * Builds the command that sets the ACS user name from one string argument. The name is
 * single-quoted for the shell, and the reply is checked against the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 设置ACS用户名
 */
public class SetAcsUserNameCommand implements CommandTemplate {

	@Override
	public String buildCommand(Object... objects) {
		// requireArgs enforces exactly one argument before the cast.
		String username = (String) CommandParseUtils.requireArgs(1, objects)[0];
		// A null or empty name is rejected before any command is built.
		if (TextUtils.isEmpty(username)) {
			throw new RuntimeException("user prefix");
		}
		return String.format("tcapi set Cwmp_Entry acsUserName %s", shellQuote(username));
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {

		return CommandParseUtils.parseOk(response, "# ");
	}

	/**
	 * Each ' becomes '\'' inside single quotes, so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
