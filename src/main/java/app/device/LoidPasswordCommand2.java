/*
 * Builds the shell command line that sets the LOID password, and reads the device reply through
 * CommandParseUtils.parseOk using a success keyword. buildCommand uses the first argument that
 * CommandParseUtils.requireArgs returns.
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

//命令行中设置LOID密码
public class LoidPasswordCommand2 implements CommandTemplate {
	@Override
	public String buildCommand(Object... args) {
		Object[] gs = CommandParseUtils.requireArgs(1, args);
		String pwd = (String) gs[0];
		// An empty or null password throws before any command is built.
		if (TextUtils.isEmpty(pwd))
			throw new RuntimeException("\u6ca1\u6709\u627e\u5230\u8bbe\u7f6e\u7684loid pwd\u53c2\u6570\u503c");
		return String.format("sendcmd 71 pondbg setloidpwd %s", shellQuote(pwd));

	}

	@Override
	public <V> V parseResponse(String rawData) throws ParseException {
		return CommandParseUtils.parseOk(rawData, "success");
	}

	private static String shellQuote(String value) {
		// Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell
		// reads it as one literal word; for example ab'c becomes 'ab'\''c'.
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
