/*
 * Turns the output of "ctwan showstatus" into a list of Wan objects. Each "index:" line starts a
 * new Wan and adds it to the list. The lines after it fill in that Wan until the next index line.
 * All field lines must follow an index line, because they write to the current Wan. A null or
 * empty reply throws a ParseException. An output with no index lines gives an empty list.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WanListParser implements CommandTemplate {


    @Override
    public synchronized <V> V parseResponse(String response) throws ParseException {
        List<Wan> wanList = new ArrayList<>();

        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");

        Wan wan = null;
        // Set by each "mode:" line and not reset by a new "index:" line. It decides whether
        // "waniptype:" lines are applied.
        boolean isRoute = false;
        Wan.ServiceModel serviceModel = null;
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {

                if (line.contains("index:")) {
                    wan = new Wan();
                    wan.setIndex(CommandParseUtils.extractValueAfter(line, ":", ""));
                    wanList.add(wan);
                } else if (line.contains("username:")) {
                    wan.pppoe.setUser(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("name:")) {
                    // The same value is stored as both the name and the interface name.
                    wan.setName(CommandParseUtils.extractValueAfter(line, ":", ""));
                    wan.setInterfaceName(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("servicemode:")) {
                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    if (value.contains("INTERNET")) {
                        serviceModel = Wan.ServiceModel.INTERNET;
                    } else if (value.contains("TR069")) {
                        serviceModel = Wan.ServiceModel.TR069;
                    } else if (value.contains("VOIP")) {
                        serviceModel = Wan.ServiceModel.VOIP;
                    } else if (value.contains("Other")) {
                        serviceModel = Wan.ServiceModel.OTHER;
                    } else {
                        continue;
                    }
                    wan.setServiceModel(serviceModel);
                } else if (line.contains("mode:")) {
                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    if (value.contains("bridge")) {
                        wan.setNetModel(Wan.NetModel.BRIDGE);
                        isRoute = false;
                    } else if (value.contains("route")) {
                        isRoute = true;
                    }
                } else if (line.contains("waniptype:") && isRoute) {

                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    Wan.NetModel netModel;
                    if (value.contains("pppoe")) {
                        netModel = Wan.NetModel.PPPOE;
                    } else if (value.contains("dhcp")) {
                        netModel = Wan.NetModel.DHCP;
                    } else if (value.contains("static")) {
                        netModel = Wan.NetModel.STATIC;
                    } else {
                        continue;

                    }
                    wan.setNetModel(netModel);
                } else if (line.contains("vid:")) {
                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    // A value containing "-1" means untagged with ID -1. Any other value must
                    // parse as an int, or NumberFormatException escapes.
                    if (value.contains("-1")) {
                        wan.setVlanModel(Wan.VlanModel.UNTAG);
                        wan.setVlanID(-1);
                    } else {
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        wan.setVlanID(Integer.parseInt(value));
                    }

                } else if (line.contains("ctmulticastvlan:")) {
                    wan.setMulticastVlanID(Integer.parseInt(CommandParseUtils.extractValueAfter(line, ":", "")));
                } else if (line.contains("password:")) {
                    // The PPPoE holder is created here if needed. The "username:" branch writes to
                    // it without creating it.
                    if (wan.pppoe == null) {
                        wan.pppoe = new Wan.PPPoE();
                    }
                    wan.pppoe.setPassword(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("ipaddr:")) {
                    // The NetInfo holder is created only here. The netmask, gateway and DNS lines
                    // that follow rely on an earlier "ipaddr:" line.
                    if (wan.netInfo == null) {
                        wan.netInfo = new Wan.NetInfo();
                    }
                    wan.netInfo.setIp(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("netmask:")) {
                    wan.netInfo.setMask(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("gateway:")) {
                    wan.netInfo.setGateway(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("primarydns")) {
                    wan.netInfo.setDns1(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("secondarydns")) {
                    wan.netInfo.setDns2(CommandParseUtils.extractValueAfter(line, ":", ""));
                } else if (line.contains("status:")) {
                    String value = CommandParseUtils.extractValueAfter(line, ":", "");
                    //获取wan的状态
                    Wan.WanState wanState;
                    // Unconfigured, PendingDisconnect and Disconnected are all grouped as
                    // disconnected. "Connecting" is checked before "Connected", and an unknown
                    // status leaves the state unchanged.
                    if (value.contains("Unconfigured") || value.contains("PendingDisconnect") || value.contains("Disconnected")) {
                        wanState = Wan.WanState.DisConnected;
                    } else if (value.contains("Connecting")) {
                        wanState = Wan.WanState.Connecting;
                    } else if (value.contains("Connected")) {
                        wanState = Wan.WanState.Connected;
                    } else if (value.contains("Disconneting")) {
                        wanState = Wan.WanState.Disconneting;
                    } else {
                        continue;
                    }
                    wan.setWanState(wanState);
                }
            }
        }
        return (V) wanList;
    }

    @Override
    public String buildCommand(Object... params) {
        return "ctwan showstatus";
    }
}
