/*
 * Runs "ctwan showstatus" and parses the reply into a list of Wan objects, one per block of lines.
 * Each line containing "index:" starts a new Wan and appends it to the list, and the key lines
 * that follow fill in that current Wan until the next index line. Values are the text after the
 * colon, taken by extractValueAfter. isRoute carries the mode of the block so that a later
 * waniptype line sets the net model only for routed WANs. An empty reply raises ParseException; a
 * reply without any index line returns an empty list.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WanStatusCommand
        implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "ctwan showstatus";
    }

    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        List<Wan> wanList;
        wanList = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            String[] temp2 = response.split("\r\n");
            String result = "";
            // Set only by mode lines and not reset when a new index line starts a block, so it
            // keeps its value until the next mode line.
            boolean isRoute = false;
            // Stays null until the first index line, so the key branches below rely on an index
            // line coming first.
            Wan wan = null;
            for (String line : temp2) {
                if (!TextUtils.isEmpty(line)) {
                    // The tests are substring checks, so their order matters: "username:" must be
                    // tested before "name:" and "servicemode:" before "mode:", since each longer
                    // key contains the shorter one.
                    if (line.contains("index:")) {
                        wan = new Wan();
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.setIndex(result);
                        wanList.add(wan);
                    } else if (line.contains("username:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");

                        wan.pppoe.setUser(result);

                    } else if (line.contains("name:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        // The same value is stored as both the name and the interface name.
                        wan.setName(result);
                        wan.setInterfaceName(result);
                    } else if (line.contains("servicemode:")) {
                        // A service text matching none of the four keywords leaves the service
                        // model unset.
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        if (result.contains("INTERNET")) {
                            wan.setServiceModel(Wan.ServiceModel.INTERNET);
                        } else if (result.contains("TR069")) {
                            wan.setServiceModel(Wan.ServiceModel.TR069);
                        } else if (result.contains("VOIP")) {
                            wan.setServiceModel(Wan.ServiceModel.VOIP);
                        } else if (result.contains("Other")) {
                            wan.setServiceModel(Wan.ServiceModel.OTHER);
                        }
                    } else if (line.contains("mode:")) {
                        // Bridge sets the net model at once, while route only records isRoute so
                        // the waniptype line can choose it; for example "mode: route" followed by
                        // "waniptype: dhcp" gives DHCP, and any other mode text leaves isRoute as
                        // it was.
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        if (result.contains("bridge")) {
                            isRoute = false;
                            wan.setNetModel(Wan.NetModel.BRIDGE);
                        } else if (result.contains("route")) {
                            isRoute = true;
                        }

                    } else if (line.contains("waniptype:") && isRoute) {
                        // only routed WANs take their net model from the IP type
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        // When isRoute is false, a waniptype line matches none of the later keys
                        // and is ignored.
                        if (result.contains("pppoe")) {
                            wan.setNetModel(Wan.NetModel.PPPOE);
                        } else if (result.contains("dhcp")) {
                            wan.setNetModel(Wan.NetModel.DHCP);
                        } else if (result.contains("static")) {
                            wan.setNetModel(Wan.NetModel.STATIC);
                        }
                    } else if (line.contains("vid:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        // "-1" marks an untagged WAN and is stored as VLAN ID -1; any other value
                        // is parsed as an int, so "100" gives TAG with ID 100, and non-numeric
                        // text throws NumberFormatException out of this method.
                        if (result.contains("-1")) {
                            wan.setVlanModel(Wan.VlanModel.UNTAG);
                            wan.setVlanID(-1);
                        } else {
                            wan.setVlanModel(Wan.VlanModel.TAG);
                            wan.setVlanID(Integer.parseInt(result));
                        }
                    } else if (line.contains("ctmulticastvlan:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        // As with vid, a non-numeric value throws NumberFormatException.
                        wan.setMulticastVlanID(Integer.parseInt(result));
                    } else if (line.contains("password:")) {
                        // The PPPoE holder is created on first use if the Wan does not already
                        // have one.
                        if (wan.pppoe == null) {
                            wan.pppoe = new Wan.PPPoE();
                        }
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.pppoe.setPassword(result);
                    } else if (line.contains("ipaddr:")) {
                        // The netInfo object is created here, and the netmask, gateway and DNS
                        // branches write into it without a check, so they depend on an ipaddr line
                        // coming earlier in the block.
                        if (wan.netInfo == null) {
                            wan.netInfo = new Wan.NetInfo();
                        }
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.netInfo.setIp(result);
                    } else if (line.contains("netmask:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.netInfo.setMask(result);
                    } else if (line.contains("gateway:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.netInfo.setGateway(result);
                    } else if (line.contains("primarydns")) {
                        // This key has no colon in its test, so any line containing primarydns
                        // matches.
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.netInfo.setDns1(result);
                    } else if (line.contains("secondarydns")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        wan.netInfo.setDns2(result);
                    } else if (line.contains("status:")) {
                        result = CommandParseUtils.extractValueAfter(line, ":", "");
                        // Disconnected states are tested before Connected because "Disconnected"
                        // contains "Connected"; a status matching none of the keywords leaves the
                        // WAN state unset.
                        if (result.contains("Unconfigured") || result.contains("PendingDisconnect") || result.contains("Disconnected")) {
                            wan.setWanState(Wan.WanState.DisConnected);
                        } else if (result.contains("Connecting")) {
                            wan.setWanState(Wan.WanState.Connecting);
                        } else if (result.contains("Connected")) {
                            wan.setWanState(Wan.WanState.Connected);
                        } else if (result.contains("Disconneting")) {
                            wan.setWanState(Wan.WanState.Disconneting);
                        }
                    }
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        // The list keeps the order in which the index lines appeared.
        return (V) wanList;
    }
}
