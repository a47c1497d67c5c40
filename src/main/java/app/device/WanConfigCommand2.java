/*
 * Turns a Wan bean into a single "ctwan add" shell command and reads the reply as a Wan.ErrorNO.
 * buildCommand checks that the net, service and VLAN models are present and validates the VLAN
 * numbers. It then maps the service model to text, takes the uplink type from the OnuState
 * singleton, and picks one command form for each net model. parseResponse maps the outcome of
 * parseOk with the "SUCCESS" marker to SUCCESS or FAIL.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.DeviceUtils;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.security.InvalidParameterException;
import java.text.ParseException;

public final class WanConfigCommand2 implements CommandTemplate {
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A false result from parseOk is reported as FAIL, not thrown.
        boolean res = CommandParseUtils.parseOk(response, "SUCCESS");
        return res ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

    @Override
    public String buildCommand(Object... args) {
        // The first argument must be a Wan; a null Wan, or a null net, service or VLAN model,
        // stops the build with an exception before any text is made.
        final Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];
        if (wan == null) {
            throw new RuntimeException("wan is null");
        }
        final Wan.NetModel netModel = wan.netModel;
        if (netModel == null) {
            throw new NullPointerException();
        }
        Wan.ServiceModel serviceModel = wan.serviceModel;
        if (serviceModel == null) {
            throw new NullPointerException();
        }
        final Wan.VlanModel vlanModel = wan.vlanModel;
        if (vlanModel == null) {
            throw new NullPointerException();
        }

        int vid = wan.vlanID;
        int multicastVlanID = wan.multicastVlanID;

        // Only TAG needs a real VLAN id in 1..4094, so 4095 throws; TRANSPARENT and UNTAG ignore
        // wan.vlanID and use -1.
        switch (vlanModel) {
            case TAG:
                if (vid < 1 || vid > 4094) {
                    throw new InvalidParameterException("if vlanModel=TAG,else 1<=vid<=4094");
                }
                break;
            case TRANSPARENT:
            case UNTAG:
                vid = -1;
                break;
        }
        // The multicast VLAN is checked for every model and may range from -1 to 4095; -2 or 4096
        // throws InvalidParameterException.
        if (multicastVlanID < -1 || multicastVlanID > 4095) {
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        }
        final String vidStr = String.valueOf(vid);
        final String ctMulticastVlanIdStr = String.valueOf(multicastVlanID);

        final String servicemode;
        // Each service model is passed to --servicemode as its own upper-case name.
        switch (serviceModel) {
            case INTERNET:
                servicemode = "INTERNET";
                break;
            case OTHER:
                servicemode = "OTHER";
                break;
            case TR069:
                servicemode = "TR069";
                break;
            case VOIP:
                servicemode = "VOIP";
                break;
            case IPTV:
                servicemode = "IPTV";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        final String tagStr;
        // vid was already forced to -1 for TRANSPARENT and UNTAG, so tagStr equals vidStr in every
        // case that reaches this switch.
        switch (vlanModel) {
            case TAG:
                tagStr = vidStr;
                break;
            case TRANSPARENT:
            case UNTAG:
                tagStr = "-1";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        final String linkMode;

        // The uplink comes from the shared OnuState; a null ponType makes this switch throw
        // NullPointerException, and any type other than EPON or GPON throws IllegalStateException.
        switch (OnuState.getInstance().ponType) {
            case EPON:
                linkMode = "epon";
                break;
            case GPON:
                linkMode = "gpon";
                break;
            default:
                throw new IllegalStateException("can't check pon type");
        }

        switch (netModel) {
            case DHCP:
                // For example, GPON with TAG vid 100, multicast -1 and INTERNET gives "ctwan add
                // --uplink gpon --mode route --waniptype dhcp --vlan 100 --ctmulticastvlan -1
                // --servicemode INTERNET".
                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --servicemode %s",
                        linkMode, "route", "dhcp", tagStr, ctMulticastVlanIdStr, servicemode);
            case PPPOE:
                // A missing PPPoE block is replaced on the caller's Wan with one holding "user"
                // and "password", so building the command changes the bean.
                if (wan.pppoe == null) {
                    Wan.PPPoE pppoe = new Wan.PPPoE();
                    pppoe.setUser("user");
                    pppoe.setPassword("password");
                    wan.pppoe = pppoe;
                }
                if (wan.pppoe == null) {
                    throw new NullPointerException();
                }
                final String user = wan.pppoe.user;
                final String password = wan.pppoe.password;
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
                    throw new InvalidParameterException("pppoe wan need user and password not null");
                }
                // Only the user name and password are shell-quoted; the other values come from
                // enums, numbers or fixed words.
                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --username %s --password %s --servicemode %s",
                        linkMode, "route", "pppoe", tagStr, ctMulticastVlanIdStr, shellQuote(user), shellQuote(password), servicemode);
            case STATIC:
                if (wan.netInfo == null) {
                    throw new NullPointerException();
                }
                final String ip = wan.netInfo.ip;
                final String mask = wan.netInfo.mask;
                final String gateway = wan.netInfo.gateway;
                final String dns1 = wan.netInfo.dns1;
                final String dns2 = wan.netInfo.dns2;
                // ip, mask, gateway and dns1 must all pass isIpv4Address, because they go into the
                // command unquoted.
                if (!DeviceUtils.isIpv4Address(ip)
                        || !DeviceUtils.isIpv4Address(mask)
                        || !DeviceUtils.isIpv4Address(gateway)
                        || !DeviceUtils.isIpv4Address(dns1)) {
                    throw new InvalidParameterException("ip config is invalided");
                }
                // An absent or invalid dns2 is not an error; it only drops the --secondarydns
                // option.
                if (!DeviceUtils.isIpv4Address(dns2)) {
                    return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --servicemode %s",
                            linkMode, "route", "static", tagStr, ctMulticastVlanIdStr, ip, mask, gateway, dns1, servicemode);
                }
                return String.format("ctwan add --uplink %s --mode %s --waniptype %s --vlan %s --ctmulticastvlan %s --ipaddr %s %s --gateway %s --primarydns %s --secondarydns %s --servicemode %s",
                        linkMode, "route", "static", tagStr, ctMulticastVlanIdStr, ip, mask, gateway, dns1, dns2, servicemode);
            case BRIDGE:
                // Bridge mode leaves out --waniptype and all address and login options.
                return String.format("ctwan add --uplink %s --mode %s --vlan %s --ctmulticastvlan %s --servicemode %s",
                        linkMode, "bridge", tagStr, ctMulticastVlanIdStr, servicemode);
        }
        throw new IllegalStateException("impossible");
    }

    /**
     * Wraps a value in single quotes and replaces each ' with '\'' so a shell reads it literally;
     * null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

}
