/*
 * Reads the transmit optical power and returns it as a string, taken from the first reply line
 * that contains "dBm".
 */
package app.device;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 解析 发射光功率
 */
public class LaserPowerParser implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		String result = null;
		if (!TextUtils.isEmpty(response)) {
			String[] lines = response.split("\r\n");
			if (lines.length > 0) {
				for (String line : lines) {
					if (line.contains("dBm")) {
						// Lines containing "inf" or "-40" give "NA" and are not parsed as numbers.
						if (line.contains("inf") || line.contains("-40")) {
							result = "NA";
						} else {
							float value = Float.parseFloat(CommandParseUtils.extractFirstNumber(line));
							// The first number on the line is formatted to three decimals; for
							// example 2.5 becomes "2.500" and 0.5 becomes "0.500". A non-numeric
							// extraction throws NumberFormatException.
							result = new DecimalFormat("##0.000").format(value);
						}
						break;
					}
				}
			}
		}
		if (result != null) {
			return (V) result;
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... params) {
		return "laser power --txread";
	}
}
