package app.device;

import java.text.ParseException;

public class RebootCommand implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// Nothing is parsed after a reboot request, so callers always get null.
		return null;
	}

	@Override
	public String buildCommand(Object... args) {
		return "reboot";
	}
}
