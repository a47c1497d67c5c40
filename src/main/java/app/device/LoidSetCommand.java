/*
 * Builds the prolinecmd command that sets the loid, picking epon or gpon from the current OnuState
 * pon type, and checks the reply with parseOk against the "# " prompt.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

public class LoidSetCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return CommandParseUtils.parseOk(response,"# ");
	}

	@Override
	public String buildCommand(Object... args) {
		String onuLoid = (String) CommandParseUtils.requireArgs(1, args)[0];
		// A null or empty loid is refused before any command is built.
		if (TextUtils.isEmpty(onuLoid)) {
			throw new RuntimeException("没有找到设置的loid参数值");
		}

		boolean isEpon = OnuState.getInstance().ponType == OnuConst.PonType.EPON;

		return String.format("prolinecmd %sloid set %s", isEpon ? "epon" : "gpon", shellQuote(onuLoid));
	}

	/**
	 * E.g. ab'c becomes 'ab'\''c', which the shell reads back as ab'c.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
