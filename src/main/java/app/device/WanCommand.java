/*
 * Turns a Wan configuration into one prolinecmd wanadd command line and maps the device's reply to
 * a Wan.ErrorNO. buildCommand runs three switches in order: the service model picks a keyword, the
 * VLAN model fixes the vlan number, and the network model picks the command template and validates
 * the extra fields it needs. The clamped multicast VLAN is shared by every template.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.DeviceUtils;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Locale;

public class WanCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... em) {
        final Wan wan = (Wan) CommandParseUtils.requireArgs(1, em)[0];
        // A null wan is rejected here, while a null enum field inside it throws
        // NullPointerException at the switch that reads it.
        if (wan == null) {
            throw new RuntimeException("wan is null");
        }

        final Wan.NetModel nm;
        final Wan.ServiceModel sm;
        final Wan.VlanModel vlanModel;
        int vid = wan.vlanID;
        int cvid = wan.multicastVlanID;
        // A multicast VLAN outside 1..4094 falls back to 1, so 0 and 5000 both become 1 while 100
        // is kept.
        if (cvid < 1 || cvid > 4094)
            cvid = 1;
        String cmd = null;
        String serviceModel;
        switch ((sm = wan.serviceModel)) {
            case INTERNET:
                serviceModel = "INTERNET";
                break;
            case VOIP:
                serviceModel = "VOIP";
                break;
            case TR069:
                serviceModel = "TR069";
                break;
            case IPTV:
                serviceModel = "IPTV";
                break;
            case OTHER:
                serviceModel = "OTHER";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        switch ((vlanModel = wan.vlanModel)) {
            case TAG:
                // This check accepts 1 through 4097 except 4095, so 4096 and 4097 also pass for
                // tagged WANs.
                if (vid >= 1 && vid != 4095 && vid <= 4097) {
                } else {
                    throw new InvalidParameterException("vlanID must is 1<=vid<=4094");
                }
                break;
            case UNTAG:
                // Untagged and transparent WANs ignore wan.vlanID and send the fixed values 4096
                // and 4097 as the vlan argument.
                vid = 4096;
                break;
            case TRANSPARENT:
                vid = 4097;
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        switch ((nm = wan.netModel)) {
            case BRIDGE: {// "prolinecmd wanadd mode %s vlan %d servicemode %s multicastvlan %d"
                // Locale.ENGLISH keeps the %d output in ASCII digits whatever the device locale
                // is.
                cmd = String.format(
                        Locale.ENGLISH,
                        "prolinecmd wanadd mode %s vlan %d servicemode %s multicastvlan %d",
                        "Bridge",
                        vid,
                        serviceModel,
                        cvid);
                break;
            }
            case STATIC: {// "prolinecmd wanadd mode %s waniptype %s vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d"
                final Wan.NetInfo ni = wan.netInfo;
                // Java assertions are off by default, so a null netInfo usually fails with
                // NullPointerException on the next line instead.
                assert ni != null;
                final String ip = ni.ip;
                final String mask = ni.mask;
                final String gateway = ni.gateway;
                final String dns0 = ni.dns1;
                final String dns1 = ni.dns2;
                // dns2 is not checked here; only ip, mask, gateway and dns1 must be IPv4
                // addresses.
                if (!DeviceUtils.isIpv4Address(ip)
                        || !DeviceUtils.isIpv4Address(mask)
                        || !DeviceUtils.isIpv4Address(gateway)
                        || !DeviceUtils.isIpv4Address(dns0)) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                cmd = String.format(
                        Locale.ENGLISH,
                        "prolinecmd wanadd mode %s waniptype %s vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d",
                        "Route",
                        "static",
                        vid,
                        ip,
                        mask,
                        gateway,
                        dns0,
                        TextUtils.isEmpty(dns1) ? "" : ("secondarydns " + dns1),
                        serviceModel,
                        cvid);
                break;
            }
            case DHCP: {// "prolinecmd wanadd mode %s waniptype %s vlan %d servicemode %s multicastvlan %d"
                cmd = String.format(
                        Locale.ENGLISH,
                        "prolinecmd wanadd mode %s waniptype %s vlan %d servicemode %s multicastvlan %d",
                        "Route",
                        "dhcp",
                        vid,
                        serviceModel,
                        cvid);
                break;
            }
            case PPPOE: {// "prolinecmd wanadd mode %s waniptype %s vlan %d username %s password %s servicemode %s multicastvlan %d"
                final Wan.PPPoE pppoe = wan.pppoe;
                assert pppoe != null;
                final String puser = pppoe.user;
                final String ppwd = pppoe.password;
                // Both PPPoE credentials are required, and each is shell-quoted so that spaces or
                // quotes inside it stay within one argument.
                if (TextUtils.isEmpty(puser) || TextUtils.isEmpty(ppwd)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }
                cmd = String.format(
                        Locale.ENGLISH,
                        "prolinecmd wanadd mode %s waniptype %s vlan %d username %s password %s servicemode %s multicastvlan %d",
                        "Route",
                        "pppoe",
                        vid,
                        shellQuote(puser),
                        shellQuote(ppwd),
                        serviceModel,
                        cvid);
                break;
            }
            default:
                // Any other netModel leaves cmd null, so buildCommand returns null.
                break;
        }
        return cmd;
    }

    @Override
    public <V> V parseResponse(String rsp) throws ParseException {
        // The result is SUCCESS when BoolResultParser.parseContains returns true for the "Usage:"
        // marker, otherwise FAIL.
        return (V) (
                ((Boolean) BoolResultParser.parseContains(rsp, "Usage:")).booleanValue()
                        ? Wan.ErrorNO.SUCCESS
                        : Wan.ErrorNO.FAIL);
    }

    /**
     * Uses the same POSIX single-quote escaping as SetAcsPasswordCommand, so it's becomes
     * 'it'\''s'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
