/*
 * Lists the devices the ONU reports as a List of TnDevice. addCommand queues a request with this
 * object as its parser and a 17 second timeout. parseResponse turns the key=value reply into one
 * TnDevice per Ip= line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.TnDevice;

import java.text.ParseException;
import java.util.ArrayList;

public final class TnDeviceListParser implements CommandTemplate {
    public void addCommand(CommandList list) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        commandRequest.command = new StringBuilder().append(
                OnuCommandCode.EG_TN_DEVICES_DISPLAY
        ).toString();
        commandRequest.mode = 196608;
        commandRequest.parser = this;
        commandRequest.commandId = 52;
        commandRequest.timeoutMs = 17000;
        list.commands.add(commandRequest);
    }

    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            ArrayList arrayList = new ArrayList();
            // This placeholder is never added to the list, so Mac, Vendor or other lines that
            // appear before the first Ip= line are dropped.
            TnDevice tnDevice = new TnDevice();
            String[] lines = response.split("\r\n");
            if(lines.length > 0) {
                for (String line : lines) {
                    // Each Ip= line starts a new device and adds it to the list at once; the
                    // following lines fill in that latest device until the next Ip= line. Ip= is
                    // checked first, so a line containing it is never read as another field.
                    if (line.contains("Ip=")) {
                        tnDevice = new TnDevice();
                        arrayList.add(tnDevice);
                        tnDevice.ip = CommandParseUtils.extractValueAfter(line, "=", "unknown");
                    } else if (line.contains("Mac=")) {
                        tnDevice.mac = CommandParseUtils.extractValueAfter(line, "=", "");
                    } else if (line.contains("Vendor=")) {

                        tnDevice.vendor = CommandParseUtils.extractValueAfter(line, "=", "");

                    } else if (line.contains("Model=")) {

                        tnDevice.model = CommandParseUtils.extractValueAfter(line, "=", "");

                    } else if (line.contains("Url=")) {

                        tnDevice.url = CommandParseUtils.extractValueAfter(line, "=", "");

                    } else if (line.contains("Wireless=")) {

                        // Wireless is true only when the value, or the "yes" fallback passed to
                        // extractValueAfter, equals "yes" ignoring case. For example, Wireless=No
                        // gives false.
                        tnDevice.wireless = CommandParseUtils.extractValueAfter(line, "=", "yes").equalsIgnoreCase("yes");

                    }
                }
            }

            return (V) arrayList;
        }
    }

    @Override
    public String buildCommand(final Object... args) {
        return "prolinecmd tndevice display";
    }
}
