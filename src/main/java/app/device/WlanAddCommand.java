/*
 * Adds a wireless network through prolinecmd wlanadd. enqueue registers a request with this object
 * as its parser. buildCommand checks the WlanInfo fields in order and throws
 * IllegalArgumentException at the first bad one, then formats all seven settings into one line.
 * parseResponse checks the reply against the "# " prompt marker.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.text.ParseException;
import java.util.Locale;

public final class WlanAddCommand implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    /**
     * The request is given a 17000 ms timeout, and setting parser to this routes the reply back to
     * parseResponse.
     */
    public void enqueue(CommandList commandList) {
        CommandRequest commandRequest = new RestoreDefaultCommand2();
        Enum commandType = OnuCommandCode.EG_WLAN_INFO_ADD;
        commandRequest.commandId = 44;
        commandRequest.command = commandType.toString();
        commandRequest.mode = 196608;
        commandRequest.timeoutMs = 17 * 1000;
        commandRequest.parser = this;
        commandList.commands.add(commandRequest);
    }

    @Override
    public String buildCommand(Object... args) {
        WlanInfo wlanInfo = (WlanInfo) CommandParseUtils.requireArgs(1, args)[0];

        String ssid = wlanInfo.ssid;
        WlanInfo.WirelessMode wirelessMode = wlanInfo.wirelessMode;
        WlanInfo.AuthMode authMode = wlanInfo.authMode;
        String wpapsk = wlanInfo.password;
        WlanInfo.EncrypType encrypType = wlanInfo.encrypType;
        int channel = wlanInfo.channel;
        boolean enableSSID = wlanInfo.enableSSID;

        if (TextUtils.isEmpty(ssid))
            throw new IllegalArgumentException("ssid is null");
        else if (wirelessMode == null) throw new IllegalArgumentException("wirelessMode is null");
        else if (authMode == null) throw new IllegalArgumentException("authMode is null");
        else if (authMode != WlanInfo.AuthMode.OPEN) {
            if (TextUtils.isEmpty(wpapsk))
                throw new IllegalArgumentException("AuthMode is " + authMode.name()
                        + ", password can't be null!");
            else if (wpapsk.length() < 8)
                throw new IllegalArgumentException("AuthMode is " + authMode.name()
                        + ", password's length must greater than 8!");
        }
        if (encrypType == null) throw new IllegalArgumentException("encrypType is null");

        // Channels 0 through 13 inclusive are accepted; -1 and 14 throw.
        if (channel < 0 || channel > 13)
            throw new IllegalArgumentException("channel is out of range!");

        // ssid and password are shell-quoted, the enum fields contribute their value strings, and
        // enableSSID becomes 1 or 0. An empty OPEN password therefore goes in as '', which keeps
        // the WPAPSK argument present.
        String command = String.format(
                Locale.ENGLISH,
                "prolinecmd wlanadd  SSID %s" +
                        " WirelessMode %s" +
                        " AuthMode %s" +
                        " WPAPSK %s" +
                        " EncrypType %s" +
                        " Channel %s" +
                        " EnableSSID %s",
                shellQuote(ssid), wirelessMode.value,
                authMode.value, shellQuote(wpapsk),
                encrypType.value, channel,
                enableSSID ? "1" : "0");
        return command;
    }

    /**
     * POSIX single-quote escaping: each ' becomes '\'' inside surrounding quotes. A null or empty
     * value becomes an empty quoted word.
     */
    private static String shellQuote(String value) {
        // Returning '' rather than an empty string keeps the option followed by a real, empty
        // word.
        if (value == null || value.isEmpty()) return "''";
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
