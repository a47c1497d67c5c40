/*
 * Builds the prolinecmd wlanchange command, which renames and reconfigures a wireless network from
 * a single WlanInfo after validating its fields. fillRequest queues it with id 45 and a 17 s
 * timeout, and a reply containing "# " counts as success.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.AuthMode;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.EncrypType;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.WirelessMode;

import java.text.ParseException;
import java.util.Locale;

public final class WlanInfoCommand2 implements CommandTemplate {

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandParseUtils.parseOk(response, "# ");
    }

    public void fillRequest(CommandList commandList) {
        CommandRequest request = new RestoreDefaultCommand2();
        request.commandId = 45;
        request.command = OnuCommandCode.EG_WLAN_INFO_CHANGE.toString();
        request.mode = 196608;
        request.timeoutMs = 1000 * 17;
        request.parser = this;
        commandList.commands.add(request);
    }

    @Override
    public String buildCommand(Object... args) {
        WlanInfo wlanInfo = (WlanInfo) CommandParseUtils.requireArgs(1, args)[0];
        String ssid = wlanInfo.ssid;
        String newSsid = wlanInfo.newSsid;
        WirelessMode wirelessMode = wlanInfo.wirelessMode;
        AuthMode authMode = wlanInfo.authMode;
        String password = wlanInfo.password;
        EncrypType encrypType = wlanInfo.encrypType;
        int channel = wlanInfo.channel;
        boolean enableSSID = wlanInfo.enableSSID;
        // 便捷检测参数
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid is null");
        }
        if (TextUtils.isEmpty(newSsid)) {
            throw new IllegalArgumentException("new ssid is null");
        }
        if (wirelessMode == null) {
            throw new IllegalArgumentException("wirelessMode is null");
        }
        if (authMode == null) {
            throw new IllegalArgumentException("authMode is null");
        } else {
            if (authMode != AuthMode.OPEN) {
                if (TextUtils.isEmpty(password)) {
                    throw new IllegalArgumentException("AuthMode is " + authMode.name() + ", password can't be null!");
                }
                if (password.length() < 8) {
                    throw new IllegalArgumentException("AuthMode is " + authMode.name() + ", password's length must greater than 8!");
                }
            }
        }
        if (encrypType == null) {
            throw new IllegalArgumentException("encrypType is null");
        }

        // The allowed channel range is 0 to 13 inclusive, so 0 and 13 pass and 14 throws.
        if (channel < 0 || channel > 13) {
            throw new IllegalArgumentException("channel is out of range!");
        }

        // Free text (ssid, newSsid, password) is shell-quoted, while enum settings use their value
        // field. With OPEN and no password, the command carries 'null', because shellQuote uses
        // String.valueOf.
        return String.format(Locale.ENGLISH, "prolinecmd wlanchange  SSID %s NewSSID %s WirelessMode %s AuthMode %s WPAPSK %s EncrypType %s channel %s EnableSSID %s", shellQuote(ssid), shellQuote(newSsid), wirelessMode.value, authMode.value, shellQuote(password), encrypType.value, channel, enableSSID ? "1" : "0");
    }

    /**
     * Same quoting as the WAN DHCP command: the value sits in single quotes and each embedded
     * quote becomes '\''.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
