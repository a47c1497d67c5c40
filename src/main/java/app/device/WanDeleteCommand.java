/*
 * Builds the prolinecmd command that deletes a WAN by its index, and reports SUCCESS unless the
 * reply contains "Warning:", which gives FAIL.
 */
package app.device;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class WanDeleteCommand implements CommandTemplate {

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		boolean passCheckSuccess = (Boolean) TextMatcher.isNotContained(response, "Warning:");
		return passCheckSuccess ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
	}

	@Override
	public String buildCommand(Object... args) {
		Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
		if (wan == null) {
			throw new IllegalStateException();
		}
		return String.format("prolinecmd wandelete ifindex %s", wan.getIndex());
	}
}
