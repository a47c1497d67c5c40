/*
 * Lists the devices the ONU's DHCP server reports and turns the text reply into a list of
 * WirelessDevice records, one per IP line, filled in by the Mac and DHCPExpire lines that follow
 * it; registerCommand adds the matching CommandRequest to a CommandList.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WirelessDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DhcpDevicesCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
		return "prolinecmd dhcpdevice display".toString();
	}

	@Override
	public <V> V parseResponse(String string) throws ParseException {
		if (TextUtils.isEmpty(string)) {
			throw new ParseException("命令没有返回", 0);
		}
		List<WirelessDevice> list = new ArrayList<>();
		// This first object is never added to the list, so Mac or expiry lines that come before
		// the first IP line are written to it and then dropped.
		WirelessDevice wd = new WirelessDevice();
		String[] maps = string.split("\r\n");
		if (maps.length > 0) {
			for (String line : maps) {
				// IP is tested first, so a line that matches both IP and Mac still starts a new
				// record.
				if (line.contains("IP")) {
					// new device
					wd = new WirelessDevice();
					list.add(wd);

					wd.ip = CommandParseUtils.extractValueAfter(line, ":", "unknown");
				} else if (line.contains("Mac")) {
					wd.mac = CommandParseUtils.extractValueAfter(line, ":", "unknown");
				} else if (line.contains("DHCPExpire")) {
					String dhcpExpired = CommandParseUtils.extractValueAfter(line, ":", "unknown");
					SimpleDateFormat formatSales = new SimpleDateFormat("dd:HH:mm:ss",
							Locale.getDefault());
					formatSales.setTimeZone(TimeZone.getTimeZone("UTC"));
					// For example "01:02:00:00" parses to 7,200,000 ms and is stored as
					// 93,600,000; a value that fails to parse leaves expire unset.
					try {
						// Day-of-month 1 is epoch day 0, so shift by one day to count days.
						long date = formatSales.parse(dhcpExpired).getTime() + 24L * 60 * 60 * 1000;
						wd.expire = date;

					} catch (ParseException e) {

					}

				}
			}
		}
		return (V) list;
	}

	public void registerCommand(CommandList onu) {
		CommandRequest dche = new RestoreDefaultCommand2();
		dche.commandId = 51;
		dche.command = OnuCommandCode.EG_WLAN_DHCP_DEVICES_DISPLAY.toString();
		dche.mode = 196608;
		dche.timeoutMs = 1000 * 17;

		dche.parser = this;
		onu.commands.add(dche);
	}

}
