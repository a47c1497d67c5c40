/*
 * Builds a command that shows one WAN connection and parses the reply into a Wan object.
 * buildCommand stores the interface name in a field that parseResponse later copies into the
 * result, so the two must be called in that order on the same instance. The reply is read line by
 * line as key:value pairs, with DNS servers on one comma-separated line; fields absent from the
 * reply stay unset.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

public class WanInfoCommand implements CommandTemplate {

    /**
     * Set by buildCommand and used as both interface name and index of the parsed Wan; it is null
     * if parseResponse runs first.
     */
    public String interfaceName;

    @Override
    public <V> V parseResponse(String data) throws ParseException {
        Wan wan = new Wan();
        Wan.PPPoE pppoe = new Wan.PPPoE();
        Wan.NetInfo netInfo = new Wan.NetInfo();
        wan.setInterfaceName(this.interfaceName);
        wan.setIndex(this.interfaceName);
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // Lines are split on CRLF only, so a lone LF stays inside a line.
            for (String line : data.split("\r\n")) {
                if (line.startsWith("DNS1")) {
                    String[] dnss = line.split(",");
                    if (dnss.length > 0) {
                        for (String dns : dnss) {
                            String[] dns_addresses = dns.split(":");
                            if (dns_addresses.length > 1) {
                                if (dns_addresses[0].contains("DNS1")) {
                                    netInfo.setDns1(dns_addresses[1]);
                                } else if (dns_addresses[0].contains("DNS2")) {
                                    netInfo.setDns2(dns_addresses[1]);
                                } else if (dns_addresses[0].contains("DNS3")) {
                                    ;
                                }
                            }
                        }
                    }
                } else {
                    // Only the text between the first and second colon is kept as the value,
                    // untrimmed, so a value that itself contains a colon is cut at it.
                    String[] split = line.split(":");
                    // Lines without a colon carry no field and are skipped.
                    if (split.length < 2) {
                        continue;
                    }

                    // The key mode must match exactly, while every other key is matched by
                    // case-sensitive substring.
                    if ("mode".equals(split[0])) {
                        if (split[1].contains("PPPoE")) {
                            wan.setNetModel(Wan.NetModel.PPPOE);
                        } else if (split[1].contains("Bridge")) {
                            wan.setNetModel(Wan.NetModel.BRIDGE);
                        } else if (split[1].contains("Static")) {
                            wan.setNetModel(Wan.NetModel.STATIC);
                        } else if (split[1].contains("DHCP")) {
                            wan.setNetModel(Wan.NetModel.DHCP);
                        }
                    } else if (split[0].contains("WANC Name")) {
                        wan.setName(split[1]);
                    } else{
                        if(split[0].contains("NAT Enabled:")){

                        }else {
                            if (split[0].contains("Vlan mode")) {
                                if (split[1].contains("Tag")) {
                                    wan.setVlanModel(Wan.VlanModel.TAG);
                                } else if (split[1].contains("Untag")) {
                                    wan.setVlanModel(Wan.VlanModel.UNTAG);
                                } else if (split[1].contains("Transparent")) {
                                    wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                                }
                            } else if (split[0].contains("VLAN ID")) {
                                // Surrounding spaces are trimmed; any other non-digit throws
                                // NumberFormatException out of the parse.
                                wan.setVlanID(Integer.parseInt(split[1].trim()));
                            } else if (split[0].contains("IP Address")) {
                                netInfo.setIp(split[1]);
                            } else {
                                // The untrimmed value is compared ignoring case, so only an exact
                                // Connected or Connecting is recognised; any other text, including
                                // one with surrounding spaces, counts as disconnected.
                                if (split[0].contains("conn_status")) {
                                    if ("Connected".equalsIgnoreCase(split[1])) {
                                        wan.setWanState(Wan.WanState.Connected);
                                    } else if ("Connecting".equalsIgnoreCase(split[1])) {
                                        wan.setWanState(Wan.WanState.Connecting);
                                    } else {
                                        wan.setWanState(Wan.WanState.DisConnected);
                                    }
                                } else if (split[0].contains("SubnetMask")) {
                                    netInfo.setMask(split[1]);
                                } else if (split[0].contains("GateWay")) {
                                    netInfo.setGateway(split[1]);
                                } else if (split[0].contains("Username")) {
                                    // Username and Pwd values fill the PPPoE object, while the
                                    // address fields fill the network object.
                                    pppoe.setUser(split[1]);
                                } else if (split[0].contains("Pwd")) {
                                    pppoe.setPassword(split[1]);
                                } else if (split[0].contains("Servlist")) {
                                    // When several services are listed, the last recognised one
                                    // wins: INTERNET,VOIP gives VOIP.
                                    String[] services = split[1].split(",");
                                    if (services.length > 0) {
                                        for (String service : services) {
                                            if (service.contains("INTERNET")) {
                                                wan.setServiceModel(Wan.ServiceModel.INTERNET);
                                            } else if (service.contains("VOIP")) {
                                                wan.setServiceModel(Wan.ServiceModel.VOIP);
                                            } else if (service.contains("TR069")) {
                                                wan.setServiceModel(Wan.ServiceModel.TR069);
                                            } else if (service.contains("Other")) {
                                                wan.setServiceModel(Wan.ServiceModel.OTHER);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The PPPoE and network objects are attached even when no line filled them.
            wan.setPppoe(pppoe);
            wan.setNetInfo(netInfo);
            return (V) wan;
        }
    }

    @Override
    public String buildCommand(Object... params) {
        Object[] args = CommandParseUtils.requireArgs(1, params);
        // The name is stored before it is checked, so the field is overwritten even when an empty
        // or null name then throws RuntimeException.
        this.interfaceName = (String)args[0];
        if (TextUtils.isEmpty(this.interfaceName)) {
            throw new RuntimeException("参数错误！没有wan连接实例号！");
        } else {
            return String.format("sendcmd 71 wancdbg showtestwan %s", this.interfaceName);
        }
    }
}
