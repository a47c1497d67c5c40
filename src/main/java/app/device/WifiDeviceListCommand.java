/*
 * Lists the wireless clients with "prolinecmd wirelessdevice display" and parses the reply into
 * WirelessDevice entries, each with an IP, a MAC and an expiry time in milliseconds.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WirelessDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WifiDeviceListCommand implements CommandTemplate {

    public void enqueue(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        final OnuCommandCode commandId = OnuCommandCode.EG_WLAN_WIRELESS_DEVICES_DISPLAY;
        commandRequest.commandId = 50;
        commandRequest.command = commandId.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 1000 * 17;

        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @Override
    public <V> V parseResponse(String responseLine) throws ParseException {
        if (TextUtils.isEmpty(responseLine))
            throw new ParseException("命令没有返回", 0);

        // Each device is reported as Ip=, Mac= and Expire= lines
        ArrayList<WirelessDevice> devices = new ArrayList<WirelessDevice>();
        // Mac= or Expire= lines that come before the first Ip= line are written to this object,
        // which is never added to the list.
        WirelessDevice device = new WirelessDevice();
        String[] responseList = responseLine.split("\r\n");
        // A reply made only of line breaks splits into an empty array, so the result is an empty
        // list rather than an error.
        if(responseList.length>0)
            for (String line : responseList) {
                // Keys are found by substring. Each Ip= line creates and adds a new device, and
                // the Mac= and Expire= lines that follow belong to it until the next Ip= line.
                if (line.contains("Ip=")) {
                    device = new WirelessDevice();
                    devices.add(device);
                    device.ip = CommandParseUtils.extractValueAfter(line, "=", "unknown");
                } else if (line.contains("Mac=")) {
                    device.mac = CommandParseUtils.extractValueAfter(line, "=", "unknown");
                } else if (line.contains("Expire=")) {
                    String expire = CommandParseUtils.extractValueAfter(line, "=", "unknown");
                    Date result;

                    if (expire.contains("Static")) {
                        // Static leases get an expire of 0, the same value as an unparseable
                        // expiry.
                        result = new Date();
                        result.setTime(0);
                    } else {
                        // Only day, hour, minute and second are parsed, as a remaining duration in
                        // UTC, so "01:02:03:04" gives 93784000 ms. An
                        // unparseable value, including the default "unknown", also gives 0.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd:HH:mm:ss", Locale.getDefault());
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // Day-of-month 1 is epoch day 0, so shift by one day to count days.
                            result = new Date(sdf.parse(expire).getTime() + 24L * 60 * 60 * 1000);
                        } catch (ParseException e) {
                            result = new Date(0);
                        }
                    }
                    device.expire = result.getTime();
                }
            }
        // Returns an ArrayList of WirelessDevice; a device with no Mac= or Expire= line keeps
        // whatever values a new WirelessDevice starts with.
        return (V) devices;
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd wirelessdevice display";
    }
}
