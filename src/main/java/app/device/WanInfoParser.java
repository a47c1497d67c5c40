/*
 * Parses the output of "prolinecmd waninfo display" into a list of Wan objects, one for each line
 * containing WanMode. The key=value lines that follow fill that Wan until the next WanMode line.
 * Lines are matched by substring in a fixed order, so the first branch whose text occurs handles
 * the line; most branches skip lines that come before the first WanMode. routerMode carries the
 * mode of the current block, so WanIPType is applied only to routed entries.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.NetModel;
import com.ralvivan.support.openapi.onu.bean.Wan.ServiceModel;
import com.ralvivan.support.openapi.onu.bean.Wan.VlanModel;
import com.ralvivan.support.openapi.onu.bean.Wan.WanState;

import java.text.ParseException;
import java.util.ArrayList;

public class WanInfoParser implements CommandTemplate {

    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        ArrayList<Wan> list = new ArrayList<Wan>();
        Wan wan = null;
        boolean routerMode = false;// 路由模式

        // An empty reply is an error, not an empty list.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lineArray = response.split("\r\n");
        for (String line : lineArray) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }

            // Bridge sets BRIDGE and clears routerMode. Route sets routerMode and leaves the net
            // model to a later WanIPType line. Any other mode leaves routerMode as it was.
            if (line.contains("WanMode")) {
                wan = new Wan();
                list.add(wan);
                String mode = CommandParseUtils.extractValueAfter(line, "=", "");
                if (mode.contains("Bridge")) {
                    wan.setNetModel(NetModel.BRIDGE);
                    routerMode = false;
                } else if (mode.contains("Route")) {
                    routerMode = true;
                }
            } else if (line.contains("Username")) {
                if (wan != null) {
                    wan.pppoe.setUser(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("GUIInterfaceName")) {
                if (wan != null) {
                    String name = CommandParseUtils.extractValueAfter(line, "=", "");
                    // The substrings 4097 and 4096 are removed first. The rest serves as name,
                    // interface name and, through its first number, index. The service model
                    // follows the first keyword found: INTERNET, TR069, VOICE, OTHER, then IPTV.
                    name = name.replace("4097", "").replace("4096", "");
                    String id = CommandParseUtils.extractFirstNumber(name);
                    wan.setName(name);
                    wan.setInterfaceName(name);
                    wan.setIndex(id);
                    if (name.contains("INTERNET")) {
                        wan.setServiceModel(ServiceModel.INTERNET);
                    } else if (name.contains("TR069")) {
                        wan.setServiceModel(ServiceModel.TR069);
                    } else if (name.contains("VOICE")) {
                        wan.setServiceModel(ServiceModel.VOIP);
                    } else if (name.contains("OTHER")) {
                        wan.setServiceModel(ServiceModel.OTHER);
                    } else if (name.contains("IPTV")) {
                        wan.setServiceModel(ServiceModel.IPTV);
                    }
                }
            } else if (line.contains("WanIPType")) {
                // routerMode is only true after a WanMode line, so wan is non-null here. An
                // unrecognised type leaves the net model unset.
                if (routerMode) {
                    String type = CommandParseUtils.extractValueAfter(line, "=", "");
                    if (type.contains("pppoe")) {
                        wan.setNetModel(NetModel.PPPOE);
                    } else if (type.contains("dhcp")) {
                        wan.setNetModel(NetModel.DHCP);
                    } else if (type.contains("static")) {
                        wan.setNetModel(NetModel.STATIC);
                    }
                }
            } else if (line.contains("VLANID")) {
                // A missing number, or one containing 4096, gives UNTAG with id 4096. A number
                // containing 4097 gives TRANSPARENT with 4097. Any other number gives TAG; for
                // example, VLANID=100 gives TAG 100.
                String vlan = CommandParseUtils.extractFirstNumber(line);

                if (TextUtils.isEmpty(vlan) || vlan.contains("4096")) {
                    if (wan != null) {
                        wan.setVlanModel(VlanModel.UNTAG);
                        wan.setVlanID(4096);
                    }
                } else if (vlan.contains("4097")) {
                    if (wan != null) {
                        wan.setVlanModel(VlanModel.TRANSPARENT);
                        wan.setVlanID(4097);
                    }
                } else if (wan != null) {
                    if (!TextUtils.isEmpty(vlan)) {
                        wan.setVlanModel(VlanModel.TAG);
                        wan.setVlanID(Integer.parseInt(vlan));
                    }
                }

            } else if (line.contains("MulticastVID")) {
                String vlan = CommandParseUtils.extractFirstNumber(line);
                if (wan != null) {
                    if (!TextUtils.isEmpty(vlan)) {
                        wan.setMulticastVlanID(Integer.parseInt(vlan));
                    }
                }
            } else if (line.contains("Password")) {
                if (wan != null) {
                    wan.pppoe.setPassword(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("IP")) {
                if (wan != null) {
                    wan.netInfo.setIp(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("NetMask")) {
                if (wan != null) {
                    wan.netInfo.setMask(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("GateWay")) {
                if (wan != null) {
                    wan.netInfo.setGateway(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("SecDNS")) {// SecDNS（备DNS）
                if (wan != null) {
                    wan.netInfo.setDns2(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("DNS")) {// PriDNS（主DNS）
                if (wan != null) {
                    wan.netInfo.setDns1(CommandParseUtils.extractValueAfter(line, "=", ""));
                }
            } else if (line.contains("ConnectionError")) {
                String state = CommandParseUtils.extractValueAfter(line, "=", "");
                if (wan != null) {
                    if (state.contains("Connecting")) {
                        wan.setWanState(WanState.Connecting);
                    } else if (state.contains("Not Connected")) {
                        wan.setWanState(WanState.DisConnected);
                    } else if (state.contains("Connected")) {
                        wan.setWanState(WanState.Connected);
                    } else {
                        wan.setWanState(WanState.DisConnected);
                    }
                }
            } else if (line.contains("LAN=")) {
                // bind is true only for "Yes", ignoring case.
                boolean bind = "Yes".equalsIgnoreCase(CommandParseUtils.extractValueAfter(line, "=", ""));
                if (wan != null) {
                    wan.bind = bind;
                }
            } else if (line.contains("Active=")) {
                boolean active = "Yes".equalsIgnoreCase(CommandParseUtils.extractValueAfter(line, "=", ""));
                if (wan != null) {
                    if (active) {
                        wan.setActive(1);
                    } else {
                        wan.setActive(0);
                    }
                }
            }

        }

        // The caller's type V must accept ArrayList<Wan>; if it does not, the ClassCastException
        // appears at the call site.
        return (V) list;
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd waninfo display";
    }
}
