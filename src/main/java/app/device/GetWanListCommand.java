/*
 * Parses the output of tcapi show Wan into a list of RawWan entries, one per PVC node. Each
 * "Node:PVC" line starts a new RawWan and appends it to the list. The lines after it fill in that
 * current entry until the next PVC line appears. Lines that match no key are ignored, and an empty
 * reply yields an empty list.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GetWanListCommand implements CommandTemplate {
    @Override
    public <V> V parseResponse(String r) throws ParseException {
        List<RawWan> beansWan = new ArrayList<>();
        // This placeholder is not in the list. Fields that appear before the first Node:PVC line
        // are written to it and dropped, rather than failing on a missing entry.
        RawWan wan = new RawWan();
        if (TextUtils.isEmpty(r) == false) {
            for (String s : r.split("\r\n")) {
                if (TextUtils.isEmpty(s) == true) {
                    continue;
                }
                // Each test is a substring match, so a line is handled only by the first branch
                // whose key it contains.
                if (s.contains("Node:PVC")) {
                    wan = new RawWan();
                    beansWan.add(wan);
                    // groupName is the value after ":" as extracted by CommandParseUtils.
                    wan.groupName = CommandParseUtils.extractValueAfter(s, ":", "");
                } else if (s.contains("Node:Entry")) {
                    // Sets the item name on the RawWan opened by the most recent PVC line.
                    wan.itemName = CommandParseUtils.extractValueAfter(s, ":", "");
                } else if (s.contains("ServiceList=")) {
                    s = CommandParseUtils.extractValueAfter(s, "=", "");
                    // Matching is exact and case-sensitive. An unknown service name leaves the
                    // service model unset, and "VOICE" is stored as VOIP.
                    switch (s) {
                        case "INTERNET":
                            wan.setServiceModel(Wan.ServiceModel.INTERNET);
                            break;
                        case "IPTV":
                            wan.setServiceModel(Wan.ServiceModel.IPTV);
                            break;
                        case "VOICE":
                            wan.setServiceModel(Wan.ServiceModel.VOIP);
                            break;
                        case "TR069":
                            wan.setServiceModel(Wan.ServiceModel.TR069);
                            break;
                        case "OTHER":
                            wan.setServiceModel(Wan.ServiceModel.OTHER);
                            break;
                        default:
                            break;
                    }
                } else if (s.contains("WanMode=")) {
                    s = CommandParseUtils.extractValueAfter(s, "=", "");
                    switch (s) {
                        default:
                            break;
                    }
                } else if (s.contains("VLANMode=")) {
                    s = CommandParseUtils.extractValueAfter(s, "=", "");
                    // An unrecognised VLAN mode, such as lowercase "tag", leaves the VLAN model
                    // unchanged.
                    switch (s) {
                        case "TAG":
                            wan.setVlanModel(Wan.VlanModel.TAG);
                            break;
                        case "UNTAG":
                            wan.setVlanModel(Wan.VlanModel.UNTAG);
                            break;
                        case "TRANSPARENT":
                            wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                            break;
                        default:
                            break;
                    }
                } else if (s.contains("VLANID=")) {
                    // The text returned by extractNumber, called with "43" as its second argument,
                    // goes straight to Integer.parseInt. A non-numeric result escapes
                    // parseResponse as a NumberFormatException rather than a ParseException.
                    String ss = CommandParseUtils.extractNumber(s, "43");
                    wan.setVlanID(Integer.parseInt(ss));
                } else if (s.contains("LAN1=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("LAN2=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("LAN3=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("LAN4=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("SSID1=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("SSID2=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("SSID3=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("SSID4=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("IFIdx=")) {
                    String ss = CommandParseUtils.extractValueAfter(s, "=", "");
                    ss = CommandParseUtils.extractFirstNumber(ss);
                    int i = Integer.parseInt(ss);
                } else if (s.contains("DHCPRealy=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("Yes");
                } else if (s.contains("DHCPEnable=")) {
                    CommandParseUtils.extractValueAfter(s, "=", "").equalsIgnoreCase("1");
                }
            }
        }
        // Entries keep only the fields their own lines supplied. The list comes back in the order
        // the PVC nodes appeared.
        return (V) beansWan;
    }

    @Override
    public String buildCommand(Object... oo) {
        return "tcapi show Wan";
    }
}
