/*
 * Reads the additional hardware version through mdm getpv and turns it into an integer code. The
 * reply is scanned for the first line that holds "Param value".
 */
package app.device;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 通过判断hardWareVersionCode
 * 969EsKFC的hardWareVersionCode 为 68385ESFU
 * 969EsGSP  的hardWareVersionCode 为968385GSP_B
 */
public class HardwareVersionParser implements CommandTemplate {
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			String[] lines = response.split("\r\n");
			for (String line : lines) {
				// Only the first "Param value" line counts, because the method returns as soon as
				// it finds one.
				if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
					int value;
					// "968385GSP" is checked first and gives 1000. "68385ESFU" gives 100, and any
					// other value gives -1.
					if (line.contains("968385GSP")) {
						value = 1000;
					} else if (line.contains("68385ESFU")) {
						value = 100;
					} else {
						value = -1;
					}
					return (V) Integer.valueOf(value);
				}
			}
		}
		// Reached when the reply is empty or has no "Param value" line.
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... params) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion";
	}
}
