/*
 * Runs prolinecmd wlaninfo display and parses the CRLF-separated reply into a list of WlanInfo,
 * one per SSID= line, with the key lines that follow filling that entry. The command can also
 * queue itself on a CommandList.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * <p/>
 * 发送
 * <pre>
 * prolinecmd  wlaninfo display
 *
 * 成功response:
 *  SSID=Example_SSID
 AuthMode=0
 EncrypType=0
 WPAPSK=0
 VirtualBss=0
 enableSSID=1
 channel=0
 tx_power=9
 WirelessMode=0
 reboot_rxmax_flag=9
 *
 * </pre>
 */
public final class WlanInfoCommand implements CommandTemplate {


    @Override
    public String buildCommand(Object... param) {
        String result = "prolinecmd  wlaninfo display";
        return result;
    }


    @Override
    public <V> V parseResponse(String str) throws ParseException {
        if (TextUtils.isEmpty(str)) {
            throw new ParseException("命令没有返回", 0);
        }
        ArrayList<WlanInfo> infoList = new ArrayList<>();
        // Keys before the first SSID= line land in this placeholder, which is never added to the
        // list.
        WlanInfo current = new WlanInfo();

        // Keys not tested below, such as tx_power or VirtualBss, are ignored; a reply with no
        // SSID= line yields an empty list.
        String[] rtnInfo = str.split("\r\n");
        if (rtnInfo.length > 0) {
            for (String info : rtnInfo) {
                // Every SSID= line starts and appends a new entry, so two SSID lines yield two
                // items.
                if (info.startsWith("SSID=")) {
                    current = new WlanInfo();
                    infoList.add(current);
                    current.ssid = CommandParseUtils.extractValueAfter(info, "=", "unknown");
                } else if (info.startsWith("AuthMode=")) {
                    // AuthMode and EncrypType map their raw text through WlanInfo's enum lookups.
                    current.authMode = WlanInfo.AuthMode.getMode(CommandParseUtils.extractValueAfter(info, "=", ""));
                } else if (info.startsWith("EncrypType=")) {
                    current.encrypType = WlanInfo.EncrypType.getType(CommandParseUtils.extractValueAfter(info, "=", ""));
                } else if (info.startsWith("WPAPSK=")) {
                    current.password = CommandParseUtils.extractValueAfter(info, "=", "");
                } else if (info.startsWith("enableSSID=")) {
                    // Enabled only when the value is exactly "1".
                    current.enableSSID = CommandParseUtils.extractValueAfter(info, "=", "0").equals("1");
                } else if (info.startsWith("channel=")) {
                    // A non-numeric channel or WirelessMode throws NumberFormatException rather
                    // than ParseException.
                    current.channel = Integer.parseInt(CommandParseUtils.extractValueAfter(info, "=", "0"));
                } else if (info.startsWith("WirelessMode=")) {
                    current.wirelessMode = WlanInfo.WirelessMode.getMode(Integer.parseInt(CommandParseUtils.extractValueAfter(info, "=", "0")));
                }
            }
        }
        return (V) infoList;
    }

    /**
     * Unlike the tcapi commands, this one is queued as an RestoreDefaultCommand2 with an OnuCommandCode
     * name.
     */
    public void enqueueRequest(CommandList requestList) {
        // Each call appends a request with id 43 and a 17 s timeout, named from OnuCommandCode.
        CommandRequest command = new RestoreDefaultCommand2();
        command.commandId = 43;
        command.command = OnuCommandCode.EG_WLAN_INFO_DISPLAY.toString();
        command.mode = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        requestList.commands.add(command);
    }

}
