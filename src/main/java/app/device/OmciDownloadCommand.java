package app.device;

import android.text.TextUtils;

import java.text.ParseException;

public class OmciDownloadCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// As for the tftp download: an empty reply, or one that reports a timeout, is a failed transfer.
		return CommandParseUtils.parseOk((TextUtils.isEmpty(response) || response.contains("time")) ? "FAIL" : "SUCCESS", "SUCCESS");
	}

	@Override
	public String buildCommand(Object ... params) {
		// The first argument is the tftp target, quoted as one shell word. Remote and local file
		// names are fixed.
		String url = (String) CommandParseUtils.requireArgs(1, params)[0];
		return "tftp -p -r omci.msg -l  /var/omci.msg " + shellQuote(url);
	}

	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
