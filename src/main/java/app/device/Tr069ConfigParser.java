/*
 * Parses the output of "tcapi show Cwmp" into a Tr069Config, reading each key=value line for the
 * ACS URL, the ACS credentials and the connection-request credentials.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Tr069Config;

import java.text.ParseException;

public class Tr069ConfigParser implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		Tr069Config config = new Tr069Config();
		// An empty reply throws before any line is parsed. Blank lines are skipped below.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String[] lines = response.split("\r\n");
		for (String line : lines) {
			if (TextUtils.isEmpty(line)) {
				continue;
			}
			// Each line fills only the first key it matches, in this order. Keys absent from the
			// reply leave their setters uncalled, and a repeated key keeps its last value.
			if (line.contains("acsUrl=")) {
				String value = CommandParseUtils.extractValueAfter(line, "=", "");
				config.setUrl(value);
			} else if (line.contains("acsUserName=")) {
				String value = CommandParseUtils.extractValueAfter(line, "=", "");
				config.setAcsUser(value);
			} else if (line.contains("acsPassword=")) {
				String value = CommandParseUtils.extractValueAfter(line, "=", "");
				config.setAcsPassword(value);
			} else if (line.contains("conReqUserName=")) {
				String value = CommandParseUtils.extractValueAfter(line, "=", "");
				config.setRequestUser(value);
			} else if (line.contains("conReqPassword=")) {
				String value = CommandParseUtils.extractValueAfter(line, "=", "");
				config.setRequestPassword(value);
			}
		}
		return (V) config;
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show Cwmp";
	}
}
