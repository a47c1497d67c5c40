/*
 * Parses the multi-line WAN listing into a list of Wan beans. Each line holding WanMode starts a
 * new bean, and later key=value lines fill the most recent one until the next WanMode; lines
 * before the first WanMode are mostly dropped. Each line is handled by the first key test it
 * contains, so the order of the else-if chain settles overlaps. modeType carries Bridge or Route
 * from a WanMode line to that block's WanIPType line.
 */
package app.device;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询wan口信息的命令模板
 */
public class WanInfoCommand2 implements CommandTemplate {

    /** {@inheritDoc} */

    @Override
    public synchronized <V> V parseResponse(String data) throws ParseException {
        if (TextUtils.isEmpty(data)) {
            throw new ParseException("命令没有返回", 0);
        }
        int modeType = 0;
        String camJBJT = "";
        List<Wan> wanList = new ArrayList<>();
        /*
        根据\r\n进行分割
         */
        String[] strArray = data.split("\r\n");
        Wan wan = null;//定义wan变量用于存储信息
        // Only CRLF splits lines; a reply using bare LF stays one string, and only its first
        // matching key is used.
        for (String str : strArray) {
            if (TextUtils.isEmpty(str))
                continue;//继续下一次循环
            if (str.contains("WanMode")) {
                //新建一个wan
                wan = new Wan();
                wanList.add(wan);

                String wanMode = CommandParseUtils.extractValueAfter(str, "=", "");//获取模式
                //桥接
                if (wanMode.contains("Bridge")) {
                    wan.setNetModel(Wan.NetModel.BRIDGE);
                    // Resetting to 0 makes the WanIPType lines of this block get ignored, so
                    // the model stays BRIDGE.
                    modeType = 0;//直接将模式设置为0
                }//路由模式
                else if (wanMode.contains("Route")) {
                    modeType = 1;//将模式的标识设置为1
                }
            }//获取pppoe账号
            else if (str.contains("Username")) {
                if (wan != null)
                    wan.pppoe.setUser(CommandParseUtils.extractValueAfter(str, "=", ""));
            }//获取接口名称
            else if (str.contains("GUIInterfaceName")) {
                if (wan != null) {
                    camJBJT = CommandParseUtils.extractValueAfter(str, "=", "");

                    //分割后去掉4096与4097
                    camJBJT = camJBJT.replace("4097", "");
                    camJBJT = camJBJT.replace("4096", "");

                    // With the 4096/4097 markers removed, the stored name and index omit them:
                    // "2_INTERNET_R_VID_4096" becomes "2_INTERNET_R_VID_" with index "2", and a
                    // name without digits gives index "0".
                    String index = CommandParseUtils.extractFirstNumber(camJBJT);

                    wan.setName(camJBJT);
                    wan.setInterfaceName(camJBJT);
                    // In the chain below, the first service keyword found wins in the order shown;
                    // a name with none leaves the service model unchanged.
                    wan.setIndex(index);
                    //根据接口名称中包含的INTERNET、TR069、VOICE、OTHER、IPTV设置业务模式
                    if (camJBJT.contains("INTERNET")) {
                        wan.setServiceModel(Wan.ServiceModel.INTERNET);
                    } else if (camJBJT.contains("TR069")) {
                        wan.setServiceModel(Wan.ServiceModel.TR069);
                    } else if (camJBJT.contains("VOICE")) {
                        wan.setServiceModel(Wan.ServiceModel.VOIP);
                    } else if (camJBJT.contains("OTHER")) {
                        wan.setServiceModel(Wan.ServiceModel.OTHER);
                    } else if (camJBJT.contains("IPTV")) {
                        wan.setServiceModel(Wan.ServiceModel.IPTV);
                    }
                }
            }
            /*
            获取wan口接入模式，桥接不进行以下操作
             */
            else if (str.contains("WanIPType")) {
                // A nonzero modeType is only set right after a bean is created, so wan is non-null
                // here; a WanMode that is neither Bridge nor Route keeps the previous block's
                // value.
                if (modeType == 0) {
                    continue;
                }
                String netMode = CommandParseUtils.extractValueAfter(str, "=", "");
                if (netMode.contains("pppoe")) {
                    wan.setNetModel(Wan.NetModel.PPPOE);
                } else if (netMode.contains("dhcp")) {
                    wan.setNetModel(Wan.NetModel.DHCP);
                } else if (netMode.contains("static")) {
                    wan.setNetModel(Wan.NetModel.STATIC);
                } else {
                    // Any other access type leaves the net model as this line found it.
                    continue;
                }
            }
            /*
            获取wan口VLANID
             */
            else if (str.contains("VLANID")) {
                // extractFirstNumber yields "0" when the line has no digits, which falls through
                // to the TAG branch with VLAN 0.
                String vid = CommandParseUtils.extractFirstNumber(str);

                if (TextUtils.isEmpty(vid) || vid.contains("4096")) {
                    if (wan != null) {
                        wan.setVlanModel(Wan.VlanModel.UNTAG);
                        wan.setVlanID(4096);
                    }
                }// 透传4097
                // 4097 marks transparent passthrough. This test is chained after the 4096 test
                // above.
                else if (vid.contains("4097")) {
                    if (wan != null) {
                        wan.setVlanModel(Wan.VlanModel.TRANSPARENT);
                        wan.setVlanID(4097);
                    }
                } else if (wan != null) {
                    //判断vlan是否为空
                    if (!TextUtils.isEmpty(vid)) {
                        wan.setVlanModel(Wan.VlanModel.TAG);
                        // A fractional value such as "10.5" makes parseInt throw
                        // NumberFormatException.
                        wan.setVlanID(Integer.parseInt(vid));
                    }
                }
            }//获取组播VLANID
            else if (str.contains("MulticastVID")) {
                if (wan == null) {
                    continue;
                }
                String m_vlan_id = CommandParseUtils.extractFirstNumber(str);
                if (!TextUtils.isEmpty(m_vlan_id)) {
                    // A line without digits gives "0", so the multicast VLAN becomes 0.
                    wan.setMulticastVlanID(Integer.parseInt(m_vlan_id));
                }
            }//获取pppoe账号的密码
            else if (str.contains("Password")) {
                if (wan != null) {
                    String out = CommandParseUtils.extractValueAfter(str, "=", "");
                    wan.pppoe.setPassword(out);
                }
            }//获取IP地址
            else if (str.contains("IP")) {
                if (wan == null) {
                    continue;
                }
                // Any line holding "IP" that no earlier test took lands here, so more specific
                // keys containing IP must be tested above this branch.
                String ip = CommandParseUtils.extractValueAfter(str, "=", "");
                wan.netInfo.setIp(ip);
            }//获取子网掩码
            else if (str.contains("NetMask")) {
                if (wan == null) {
                    continue;
                }
                String netMask = CommandParseUtils.extractValueAfter(str, "=", "");
                wan.netInfo.setMask(netMask);
            }//获取网关
            else if (str.contains("GateWay")) {
                if (wan == null) {
                    continue;
                }
                String gateWay = CommandParseUtils.extractValueAfter(str, "=", "");
                wan.netInfo.setGateway(gateWay);
            }//获取备用DNS
            else if (str.contains("SecDNS")) {
                if (wan == null) {
                    continue;
                }
                // SecDNS lines also contain DNS, so this branch must stay before the DNS one.
                String sec = CommandParseUtils.extractValueAfter(str, "=", "");
                wan.netInfo.setDns2(sec);
            }//获取首选DNS
            else if (str.contains("DNS")) {
                if (wan == null) {
                    continue;
                }
                String pre = CommandParseUtils.extractValueAfter(str, "=", "");
                wan.netInfo.setDns1(pre);
            }//获取连接状态
            else if (str.contains("ConnectionError")) {
                String state = CommandParseUtils.extractValueAfter(str, "=", "");
                // "Not Connected" contains "Connected", so it is tested before it; any state
                // matching neither counts as disconnected.
                if (wan != null)
                    wan.setWanState(
                            state.contains("Connecting") ? Wan.WanState.Connecting :
                                    state.contains("Not Connected") ? Wan.WanState.DisConnected :
                                            state.contains("Connected") ? Wan.WanState.Connected : Wan.WanState.DisConnected);
            }//获取宽带是否与LAN口绑定
            else if (str.contains("LAN=")) {
                String isCong = CommandParseUtils.extractValueAfter(str, "=", "");
                // The trimmed value must equal Yes ignoring case; anything else, including an
                // empty value, leaves bind false.
                boolean bind = "Yes".equalsIgnoreCase(isCong);
                if (wan != null)
                    wan.bind = bind;
            }
        }
        // Unchecked cast: callers must expect a List of Wan, and a reply with no WanMode line
        // gives an empty list.
        return (V) wanList;
    }

    /** {@inheritDoc} */
    @Override
    public String buildCommand(Object... params) {
        // params are ignored; the command text is fixed.
        return "prolinecmd waninfo display";
    }
}
