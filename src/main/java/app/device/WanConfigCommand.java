/*
 * Validates a Wan description and turns it into one prolinecmd wanadd command: either a bridge
 * WAN, or a routed WAN using static addressing, PPPoE or DHCP. The network model, service mode and
 * VLAN mode are each required to be non-null. Service mode and VLAN mode are mapped to command
 * tokens before the network model picks the command form. String values are shell-quoted before
 * formatting. The reply counts as success unless it contains the usage text.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import app.common.log.DeviceUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Locale;
import java.util.Objects;

public class WanConfigCommand implements CommandTemplate {

    @Override
    public String buildCommand(Object... params) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, params)[0];
        if (wan == null) {
            throw new RuntimeException("wan is null");
        }

        final Wan.NetModel netModel = wan.netModel;
        Objects.requireNonNull(netModel);

        Wan.ServiceModel serviceModel = wan.serviceModel;
        Objects.requireNonNull(serviceModel);
        Wan.VlanModel vlanModel = wan.vlanModel;
        Objects.requireNonNull(vlanModel);

        int vid = wan.vlanID;
        // An out-of-range multicast VLAN falls back to 1: 0 or 5000 becomes 1, while 100 stays
        // 100.
        int multicastVlan = wan.multicastVlanID < 1 || wan.multicastVlanID > 4094 ? 1 : wan.multicastVlanID;
        String servicemodeStr;
        switch (serviceModel) {
            case INTERNET:
                servicemodeStr = "INTERNET";
                break;
            case OTHER:
                servicemodeStr = "OTHER";
                break;
            case TR069:
                servicemodeStr = "TR069";
                break;
            case VOIP:
                servicemodeStr = "VOIP";
                break;
            case IPTV:
                servicemodeStr = "IPTV";
                break;
            default:
                throw new IllegalStateException("impossible");

        }

        // TAG keeps the caller's ID and rejects values below 1, exactly 4095, or above 4097. UNTAG
        // and TRANSPARENT overwrite the ID with 4096 and 4097, so any ID the caller set is ignored
        // in those modes.
        switch (vlanModel) {
            case TAG:
                if (vid < 1 || vid == 4095 || vid > 4097) {
                    throw new InvalidParameterException("vlanID must is 1<=vid<=4094");
                }
                break;

            case UNTAG:
                vid = 4096;
                break;
            case TRANSPARENT:
                vid = 4097;
                break;
            default:
                throw new IllegalStateException("impossible");

        }
        String commandString = null;

        // If netModel matched none of these cases, commandString would stay null and null would be
        // returned.
        switch (netModel) {
            case BRIDGE:
                commandString = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s vlan %d servicemode %s multicastvlan %d", "Bridge", vid, servicemodeStr, multicastVlan);
                break;
            case STATIC:
                Wan.NetInfo netInfo = wan.netInfo;
                Objects.requireNonNull(netInfo);
                String ip = netInfo.ip;
                String submask = netInfo.mask;
                String gateway = netInfo.gateway;
                String dns1 = netInfo.dns1;
                String dns2 = netInfo.dns2;

                // The secondary DNS is the only static field that may be absent; the other four
                // must pass DeviceUtils.isIpv4Address.
                if (!DeviceUtils.isIpv4Address(ip)
                        || !DeviceUtils.isIpv4Address(submask)
                        || !DeviceUtils.isIpv4Address(gateway)
                        || !DeviceUtils.isIpv4Address(dns1)) {
                    throw new InvalidParameterException("ip config is invalided");
                }

                // An empty dns2 drops the whole secondarydns clause but keeps its format slot,
                // which leaves an extra space between the primary DNS and servicemode.
                commandString = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d", "Route", "static", vid, shellQuote(ip), shellQuote(submask), shellQuote(gateway), shellQuote(dns1), TextUtils.isEmpty(dns2) ? "" : "secondarydns " + shellQuote(dns2), servicemodeStr, multicastVlan);
                break;
            case PPPOE:
                Wan.PPPoE pppoe = wan.pppoe;
                Objects.requireNonNull(pppoe);
                String user = pppoe.user;
                String pwd = pppoe.password;
                // Credentials are checked only for emptiness; each is then quoted, so spaces or
                // quotes in a password are passed as part of one shell word.
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }
                commandString = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d username %s password %s servicemode %s multicastvlan %d", "Route", "pppoe", vid, shellQuote(user), shellQuote(pwd), servicemodeStr, multicastVlan);

                break;
            case DHCP:
                commandString = String.format(Locale.ENGLISH, "prolinecmd wanadd mode %s waniptype %s vlan %d servicemode %s multicastvlan %d", "Route", "dhcp", vid, servicemodeStr, multicastVlan);
                break;

        }
        return commandString;
    }

    @Override
    public <V> V parseResponse(String responseText) throws ParseException {
        // Success is decided by TextMatcher.isNotContained on "Usage:", so a reply without that
        // word maps to SUCCESS and one containing it maps to FAIL.
        return ((Boolean) TextMatcher.isNotContained(responseText, "Usage:")).booleanValue() ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    private static String shellQuote(String value) {
        // Uses the same quoting as the other commands: each ' becomes '\'' inside single quotes.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
