/*
 * Turns the output of "tcapi show Wan" into a list of RawWan records. The reply is read line by
 * line. A line holding a PVC node header starts a new record, and the key=value lines after it
 * fill in that record's entry name, service model, VLAN mode and VLAN ID.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取Wan网络列表命令tcapi show Wan
 * 查看wan模块业务配置信息
 */
public class WanListCommand implements CommandTemplate {
    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Wan";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Stays empty for a null or empty reply, so the method then returns an empty list instead
        // of throwing.
        List<RawWan> rawWans = new ArrayList<>();
        if (!TextUtils.isEmpty(response)) {
            // Placeholder that is never added to the list: fields from any lines before the first
            // PVC header are written here and then dropped.
            RawWan rawWan = new RawWan();
            // Lines are split on CRLF and blank lines are skipped. The else-if chain acts on the
            // first key a line contains, so each line sets at most one field.
            for (String line : response.split("\r\n")) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("Node:PVC")) {
                        // The record joins the list before its fields are filled. Later lines
                        // update it in place through rawWan until the next PVC header arrives.
                        rawWans.add(rawWan = new RawWan());
                        rawWan.groupName = CommandParseUtils.extractValueAfter(line, ":", "");
                    } else if (line.contains("Node:Entry")) {
                        // If a group has several Entry lines, the name from the last one is kept.
                        rawWan.itemName = CommandParseUtils.extractValueAfter(line, ":", "");
                    } else if (line.contains("ServiceList=")) {
                        String serviceStr = CommandParseUtils.extractValueAfter(line, "=", "");
                        Wan.ServiceModel serviceModel;
                        // Values must match exactly, including case; VOICE maps to VOIP.
                        switch (serviceStr) {
                            case "IPTV":
                                serviceModel = Wan.ServiceModel.IPTV;
                                break;
                            case "OTHER":
                                serviceModel = Wan.ServiceModel.OTHER;
                                break;
                            case "TR069":
                                serviceModel = Wan.ServiceModel.TR069;
                                break;
                            case "INTERNET":
                                serviceModel = Wan.ServiceModel.INTERNET;
                                break;
                            case "VOICE":
                                serviceModel = Wan.ServiceModel.VOIP;
                                break;
                            // Any other value continues the outer line loop, leaving the record's
                            // service model as it was.
                            default:
                                continue;
                        }
                        rawWan.setServiceModel(serviceModel);
                    } else if (line.contains("WanMode=")) {
                        // 仅读取，结果未保存
                        CommandParseUtils.extractValueAfter(line, "=", "").hashCode();
                    } else if (line.contains("VLANMode=")) {
                        String vlanModeStr = CommandParseUtils.extractValueAfter(line, "=", "");
                        Wan.VlanModel vlanModel;
                        switch (vlanModeStr) {
                            case "TAG":
                                vlanModel = Wan.VlanModel.TAG;
                                break;
                            case "TRANSPARENT":
                                vlanModel = Wan.VlanModel.TRANSPARENT;
                                break;
                            case "UNTAG":
                                vlanModel = Wan.VlanModel.UNTAG;
                                break;
                            // Likewise, an unknown VLAN mode skips the line and leaves the
                            // record's VLAN mode unchanged.
                            default:
                                continue;
                        }
                        rawWan.setVlanModel(vlanModel);
                    } else if (line.contains("VLANID=")) {
                        // If the extracted text is not a number, Integer.parseInt throws
                        // NumberFormatException rather than ParseException, which ends the whole
                        // parse.
                        rawWan.setVlanID(Integer.parseInt(CommandParseUtils.extractNumber(line, "43")));
                    } else if (line.contains("LAN1=")) {
                        // 以下字段仅做解析，结果未保存
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("LAN2=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("LAN3=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("LAN4=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("SSID1=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("SSID2=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("SSID3=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("SSID4=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("IFIdx=")) {
                        // A non-numeric IFIdx value likewise throws NumberFormatException out of
                        // parseResponse.
                        Integer.parseInt(CommandParseUtils.extractFirstNumber(CommandParseUtils.extractValueAfter(line, "=", "")));
                    } else if (line.contains("DHCPRealy=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("Yes");
                    } else if (line.contains("DHCPEnable=")) {
                        CommandParseUtils.extractValueAfter(line, "=", "").equalsIgnoreCase("1");
                    }
                }
            }
        }
        // Unchecked cast: callers must take the result as List<RawWan>, or a ClassCastException
        // arises where they use it.
        return (V) rawWans;
    }
}
