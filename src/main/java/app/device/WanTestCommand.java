/*
 * Builds one sendcmd 71 wancdbg line that adds a test WAN from a Wan bean. buildCommand first
 * checks that every enum field holds a known constant and that the VLAN ranges hold. It then picks
 * a template by net model (bridge, PPPoE, DHCP or static) and fills it by VLAN mode: tagged gives
 * 2 plus the VLAN ID, untagged gives 0, and transparent gives 1. The service label always comes
 * last. The same commands are built for GPON and EPON, and parseResponse maps the reply to
 * Wan.ErrorNO.
 */
package app.device;

import android.text.TextUtils;

import app.common.log.DeviceUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.security.InvalidParameterException;
import java.text.ParseException;

public final class WanTestCommand implements CommandTemplate {

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // parseOk is given the reply and the marker "success". A true result maps to SUCCESS and
        // anything else maps to FAIL, so there is no third outcome.
        if (CommandParseUtils.<Boolean>parseOk(response, "success"))
            return (V) Wan.ErrorNO.SUCCESS;
        else
            return (V) Wan.ErrorNO.FAIL;
    }

    @Override
    public String buildCommand(Object... args) {
        Wan wan = (Wan) CommandParseUtils.requireArgs(1, args)[0];

        if (wan == null) throw new RuntimeException("wan is null");

        // These three switches accept only the listed constants and throw on any other, before
        // anything is built. A null enum field makes the switch itself throw NullPointerException.
        switch (wan.netModel) {
            case BRIDGE:
            case DHCP:
            case PPPOE:
            case STATIC:
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        switch (wan.serviceModel) {
            case INTERNET:
            case OTHER:
            case VOIP:
            case TR069:
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        switch (wan.vlanModel) {
            case TAG:
            case UNTAG:
            case TRANSPARENT:
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        String vidStr = "0";
        int vid = wan.vlanID;
        int multicastVid = wan.multicastVlanID;
        String multicastVidStr;

        // Only TAG mode needs a VLAN ID, and it must be 1 to 4094, so 0 or 4095 throws. UNTAG and
        // TRANSPARENT never place vid in a command.
        if (wan.vlanModel == Wan.VlanModel.TAG && !(1 <= vid && vid <= 4094))
            throw new InvalidParameterException("if vlanModel=TAG,then 1<=vid<=4094");

        // The multicast VLAN must lie between -1 and 4095 inclusive; -2 or 4096 throws.
        if (!(-1 <= multicastVid && multicastVid <= 4095))
            throw new InvalidParameterException("multicastVlanID must is -1<=multicastVlanID<=4095");
        else multicastVidStr = String.valueOf(multicastVid);


        // The service model label, which every command takes as its last argument.
        String serviceModelStr = "";
        switch (wan.serviceModel) {
            case INTERNET:
                serviceModelStr = "INTERNET";
                break;
            case OTHER:
                serviceModelStr = "OTHER";
                break;
            case TR069:
                serviceModelStr = "TR069";
                break;
            case VOIP:
                serviceModelStr = "VOIP";
                break;
            default:
                throw new IllegalStateException("impossible");
        }

        // The mode codes here, TAG 2, UNTAG 0 and TRANSPARENT 1, are the same literals written as
        // the first argument of each template below.
        switch (wan.vlanModel) {
            case TAG: {
                vidStr = "2";
                vidStr = String.valueOf(vid);
            }
            break;
            case UNTAG: {
                vidStr = "0";
            }
            break;
            case TRANSPARENT: {
                vidStr = "1";
            }
            break;
            default:
                throw new IllegalStateException("impossible");
        }

/******************************************************    brdige    *******************************************************/
        String command = null;

        // The PON type comes from the OnuState singleton, so it must already be set to GPON or
        // EPON before a command is built. Any other value throws.
        switch (OnuState.getInstance().ponType) {
            case GPON:
            case EPON: {
                switch (wan.netModel) {
                    case BRIDGE: {
                        switch (wan.vlanModel) {
                            case TAG: {
                                // For example vid 100 with INTERNET gives "sendcmd 71 wancdbg
                                // addtestwanbr  2 100 INTERNET", with two spaces after
                                // addtestwanbr as written in the template.
                                command = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s %s",
                                        "2",
                                        String.valueOf(vid),
                                        serviceModelStr);
                            }
                            break;
                            case UNTAG: {
                                command = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s",
                                        "0", serviceModelStr);
                            }
                            break;
                            case TRANSPARENT: {
                                command = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s ",
                                        "1", serviceModelStr);
                            }
                        }
                    }

/******************************************************    pppoe    *******************************************************/

                    break;
                    // User and password are tested for emptiness on their raw values, and only
                    // then shell-quoted, so quoting cannot hide an empty value.
                    case PPPOE: {
                        Wan.PPPoE pppoe = wan.pppoe;

                        String name = pppoe.user;
                        String password = pppoe.password;
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password))
                            throw new InvalidParameterException("pppoe wan need user and password not null");

                        name = shellQuote(name);
                        password = shellQuote(password);

                        command = null;
                        switch (wan.vlanModel) {
                            case TAG: {
                                // For example user u, password p'w and vid 10 give "...
                                // addtestwanppp  2 10 'u' 'p'\''w' INTERNET".
                                command = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s %s",
                                        "2",
                                        String.valueOf(vid),
                                        name, password, serviceModelStr);
                            }
                            break;
                            case UNTAG: {
                                command = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s",
                                        "0",
                                        name, password, serviceModelStr);
                            }
                            break;
                            case TRANSPARENT: {
                                command = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s",
                                        "1",
                                        name, password, serviceModelStr);
                            }
                        }
                    }
/******************************************************    dhcp    *******************************************************/

                    break;
                    // DHCP takes the same argument shape as bridge, but with a single space after
                    // addtestwandhcp.
                    case DHCP: {
                        command = null;
                        switch (wan.vlanModel) {
                            case TAG: {
                                command = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s %s",
                                        "2", String.valueOf(vid), serviceModelStr);
                            }
                            break;
                            case UNTAG: {
                                command = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s",
                                        "0", serviceModelStr);
                            }
                            break;
                            case TRANSPARENT: {
                                command = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s ",
                                        "1", serviceModelStr);
                            }
                        }
                    }
/******************************************************    static    *******************************************************/

                    break;
                    case STATIC: {
                        Wan.NetInfo netInfo = wan.netInfo;

                        String ip = netInfo.ip;
                        String netmask = netInfo.mask;
                        String gateway = netInfo.gateway;
                        String dns1 = netInfo.dns1;
                        String dns2 = netInfo.dns2;
                        // The IP, mask, gateway and first DNS must all pass isIpv4Address, or the
                        // call throws. These four are then inserted unquoted.
                        boolean isDouble = DeviceUtils.isIpv4Address(ip) &&
                                DeviceUtils.isIpv4Address(netmask) &&
                                DeviceUtils.isIpv4Address(gateway) &&
                                DeviceUtils.isIpv4Address(dns1);

                        if (!isDouble)
                            throw new InvalidParameterException("ip config is invalided");
                        else {
                            String ipv6 = "0.0.0.0";
                            // A second DNS that is a valid IPv4 address goes in as is. Any other
                            // value takes the quoted path below.
                            if (DeviceUtils.isIpv4Address(dns2)) {
                                switch (wan.vlanModel) {
                                    case TAG:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s",
                                                "2",
                                                String.valueOf(vid),
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                    case UNTAG:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                                                "0",
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                    case TRANSPARENT:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                                                "1",
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                }
                            } else {
                                dns2 = "".equals(dns2) ? "''" : shellQuote(dns2);
                                switch (wan.vlanModel) {
                                    case TAG:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s",
                                                "2",
                                                String.valueOf(vid),
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                    case UNTAG:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                                                "0",
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                    case TRANSPARENT:
                                        command = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                                                "1",
                                                ip, netmask, gateway, dns1, dns2, ipv6, serviceModelStr);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                    default:
                        throw new IllegalStateException("impossible");
                }

            }
            break;
            default:
                throw new IllegalStateException("can't check pon type");
        }
        // The earlier vlanModel check leaves only TAG, UNTAG or TRANSPARENT, and each inner switch
        // assigns all three, so every path that reaches here carries a command.
        return command;
    }

    /**
     * Unlike WlanAddCommand's version, this one returns null or empty values unchanged rather than
     * as ''.
     */
    private static String shellQuote(String value) {
        if (value == null || value.isEmpty()) return value;
        return "'" + value.replace("'", "'\\''") + "'";
    }

}
