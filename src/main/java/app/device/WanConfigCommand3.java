/*
 * Builds a shell-style "ctwan add" command line that creates a WAN connection on the ONU from a
 * Wan bean, and maps the device's reply to a success or failure code. buildCommand first checks
 * the Wan's net, service and VLAN models and its VLAN ranges. It then reads the PON type from the
 * shared OnuState singleton to choose the uplink, and emits one of four argument layouts: bridge,
 * DHCP, PPPoE or static IP.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.DeviceUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.NetModel;
import com.ralvivan.support.openapi.onu.bean.Wan.ServiceModel;
import com.ralvivan.support.openapi.onu.bean.Wan.VlanModel;

import java.security.InvalidParameterException;
import java.text.ParseException;

/**
 * +wan 配置命令
 */
public final class WanConfigCommand3 implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String receiveCommand) throws ParseException {
        // The parse result is treated as a Boolean that reports whether the reply contains
        // "SUCCESS"; true maps to ErrorNO.SUCCESS and false to ErrorNO.FAIL.
        Boolean o = (Boolean) CommandParseUtils.parseOk(receiveCommand, "SUCCESS");
        return (V) (o ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

    @Override
    public String buildCommand(Object... args) {
        // Exactly one argument, the Wan, is expected; requireArgs is given that count.
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
        if (wan == null) throw new RuntimeException("wan is null");
        NetModel netModel = wan.netModel;
        // Switching on a null enum throws NullPointerException, so a Wan without a net model fails
        // here before the default branch is reached.
        switch (netModel) {
            case BRIDGE:
            case PPPOE:
            case STATIC:
            case DHCP:
                break;
            default:
                throw new IllegalStateException("impossible");

        }
        ServiceModel serviceModel = wan.serviceModel;
        // only rejects a missing service model here; unsupported ones fail further down
        switch (serviceModel) {
            case INTERNET:
            case VOIP:
            case TR069:
            case OTHER:
                break;
        }
        VlanModel vlanModel = wan.vlanModel;
        switch (vlanModel) {
            case TAG:
            case UNTAG:
            case TRANSPARENT:
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        int vid = wan.vlanID;
        int multiVid = wan.multicastVlanID;
        // UNTAG falls through into TRANSPARENT; both end with vid -1. Only TAG keeps the caller's
        // VLAN ID, which must be 1 to 4094, so 0 and 4095 are rejected.
        switch (vlanModel) {
            case UNTAG:
                vid = -1;
            case TRANSPARENT:
                vid = -1;
                break;
            case TAG:
                if (vid < 1 || vid > 4094) {
                    throw new InvalidParameterException("if vlanModel=TAG,else 1<=vid<=4094");
                }
                break;
            default:
                break;
        }

        // The multicast VLAN is range-checked for every VLAN model and passed through as is, so -1
        // through 4095 are accepted.
        if (multiVid < -1 || multiVid > 4095) {
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        }
        String str_multiVid = String.valueOf(multiVid);

        String str_serviceModel;
        // IPTV is mapped here even though the earlier service-model switch does not list it.
        switch (serviceModel) {
            case INTERNET:
                str_serviceModel = "INTERNET";
                break;
            case OTHER:
                str_serviceModel = "OTHER";
                break;
            case TR069:
                str_serviceModel = "TR069";
                break;
            case VOIP:
                str_serviceModel = "VOIP";
                break;
            case IPTV:
                str_serviceModel = "IPTV";
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        String str_vid;
        // Untagged and transparent WANs are both sent as "--vlan -1"; a tagged WAN sends its ID,
        // e.g. "--vlan 100".
        switch (vlanModel) {

            case UNTAG:
                str_vid = "-1";
                break;
            case TRANSPARENT:
                str_vid = "-1";
                break;
            case TAG:
                str_vid = String.valueOf(vid);
                break;
            default:
                throw new IllegalStateException("impossible");
        }
        String str_uplink;
        // The uplink comes from global ONU state rather than from the Wan, so the PON type must
        // already be known as GPON or EPON, or building fails.
        switch (OnuState.getInstance().ponType) {
            case GPON:
                str_uplink = "gpon";
                break;
            case EPON:
                str_uplink = "epon";
                break;
            default:
                throw new IllegalStateException("can't check pon type");
        }


        // DHCP and bridge need no further fields and return at once, e.g. "ctwan add --uplink gpon
        // --mode route --waniptype dhcp --vlan 100 --ctmulticastvlan -1 --servicemode INTERNET".
        // PPPOE and STATIC leave this switch and are handled below.
        switch (netModel) {
            case PPPOE:
                break;
            case STATIC:
                break;
            case DHCP:
                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --servicemode %s", str_uplink, "route", "dhcp", str_vid, str_multiVid, str_serviceModel);
            case BRIDGE:
                return String.format("ctwan add --uplink %s --mode %s --vlan %s --ctmulticastvlan %s --servicemode %s", str_uplink, "bridge", str_vid, str_multiVid, str_serviceModel);
        }

        // Only the PPPoE branch overwrites this value; the static branch writes "static" directly.
        String str_loginWay = "static";

        String str_IP;
        String str_IPmask;
        String str_gateway;
        String str_dns1;
        String str_dns2;
        String str_userName;
        String str_userPassword;

        switch (netModel) {
            case PPPOE:
                str_loginWay = "pppoe";
                // With no PPPoE settings, fixed default credentials are written back onto the
                // caller's Wan object, so the Wan is changed as a side effect.
                if (wan.pppoe == null) {
                    Wan.PPPoE pppoe = new Wan.PPPoE();
                    pppoe.setUser("user");
                    pppoe.setPassword("password");
                    wan.pppoe = pppoe;
                }
                str_userName = wan.pppoe.user;
                str_userPassword = wan.pppoe.password;

                if (TextUtils.isEmpty(str_userName) || TextUtils.isEmpty(str_userPassword)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }

                // User name and password are wrapped by shellQuote so that spaces or quotes stay
                // inside a single argument.
                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --username %s --password %s --servicemode %s", str_uplink, "route", str_loginWay, str_vid, str_multiVid, shellQuote(str_userName), shellQuote(str_userPassword), str_serviceModel);
            case STATIC:
                str_IP = wan.netInfo.ip;
                str_IPmask = wan.netInfo.mask;
                str_gateway = wan.netInfo.gateway;
                str_dns1 = wan.netInfo.dns1;
                str_dns2 = wan.netInfo.dns2;

                // IP, mask, gateway and primary DNS must all pass the IPv4 check. The secondary
                // DNS is optional.
                if (!DeviceUtils.isIpv4Address(str_IP) || !DeviceUtils.isIpv4Address(str_IPmask) || !DeviceUtils.isIpv4Address(str_gateway) || !DeviceUtils.isIpv4Address(str_dns1)) {
                    throw new InvalidParameterException("ip config is invalided");
                }

                // A valid secondary DNS adds "--secondarydns". An empty or malformed one is
                // dropped without error instead of being rejected.
                if (DeviceUtils.isIpv4Address(str_dns2)) {
                    return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --secondarydns %s --servicemode %s", str_uplink, "route", "static", str_vid, str_multiVid, str_IP, str_IPmask, str_gateway, str_dns1, str_dns2, str_serviceModel);
                }

                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --servicemode %s", str_uplink, "route", "static", str_vid, str_multiVid, str_IP, str_IPmask, str_gateway, str_dns1, str_serviceModel);
        }
        // Reached only if the net model is none of the four, which the first switch already
        // excludes.
        throw new IllegalStateException("impossible");
    }

    /**
     * Wraps the string in single quotes and turns each inner quote into '\'' (close, escaped
     * quote, reopen), so a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
