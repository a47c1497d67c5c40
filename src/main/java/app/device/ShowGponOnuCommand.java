/*
 * Dumps the GPON_ONU node and returns the text after "=" on the first line containing "Password=".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class ShowGponOnuCommand implements CommandTemplate {

	@Override
	public String buildCommand(Object... objects) {
		return "tcapi show GPON_ONU";
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {

		// 解析数据回复
		if (!TextUtils.isEmpty(response)) {
			// Lines are split on CRLF only, so replies using bare LF stay one line.
			String[] lines = response.split("\r\n");
			for (String line : lines) {
				if (!TextUtils.isEmpty(line) && line.contains("Password=")) {
					return (V) CommandParseUtils.extractValueAfter(line, "=", "");
				}
			}
		} else {
			// An empty or null reply throws, with error offset 0.
			throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
		}
		// A reply without a Password= line gives null, not an error.
		return null;
	}
}
