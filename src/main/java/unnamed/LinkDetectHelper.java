/*
 * Walks the route to an address with ping and summarizes it. detectLink pings the gateway as hop
 * 1, then sends TTL-limited pings to the target for hops 2 to hop, reads the answering router with
 * extractIp and pings that router to fill each node. The walk stops at empty output, an
 * unreachable network, a repeated private IP or the first address outside 192.168. buildResult
 * then folds the nodes into router and gateway figures.
 */
package unnamed;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.ping.PingOptions;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkDetectHelper {
    /**
     * Returns null for an empty address and a result otherwise; a hop below 2 skips the loop and
     * probes only the gateway.
     */
    public static LinkDetectResult detectLink(String address, int hop) {
        String errMsg = "";
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        List<LinkNodeInfo> linkNodeInfoList = new ArrayList<>();
        PingOptions options = new PingOptions();
        // One options object serves every ping; the gateway ping runs before any TTL is set, and
        // the loop then overwrites the TTL for each hop.
        options.setTimeoutMillis(2000);
        String localRouterIp = "";
        try {
            // 启动内网检测
            localRouterIp = NetworkUtils2.getGatewayIp();
            PingResult localPingResult = Pinger.pingWithOptions(localRouterIp, options);
            LinkNodeInfo nodeInfo = new LinkNodeInfo();
            nodeInfo.setHop(1);
            nodeInfo.setRouterIp(localRouterIp);
            // When both limits are exceeded (loss over 2, delay over 500), the second check runs
            // last, so its message is the one kept.
            if (localPingResult.getPkLoss() > 2) {
                errMsg = "内网丢包率较高" + localPingResult.getPkLoss() + "%";
            }
            if (localPingResult.getDelay() > 500) {
                errMsg = "内网丢包率较高" + localPingResult.getDelay() + "%";
            }
            nodeInfo.setPkLoss(localPingResult.getPkLoss());
            nodeInfo.setTimeTaken(localPingResult.getDelay());
            nodeInfo.setReachable(localPingResult.reachable);
            nodeInfo.setDetail(localPingResult.getFullString());
            // 第一跳是私网 默认为路由器节点
            if (localRouterIp.startsWith("192.168")) {
                nodeInfo.setNodeType(1);
                // 如果第一跳的IP为192.168.1.1
                if ("192.168.1.1".equals(localRouterIp)) {
                    if (NetworkUtils2.isPortReachable()) {
                        nodeInfo.setNodeType(2);
                    }
                }
            }
            linkNodeInfoList.add(nodeInfo);
        } catch (ContextUninitializedException ignored) {
        }

        for (int i = 2; i <= hop; i++) {
            // 配置访问网络的节点
            options.setTimeToLive(i);
            LinkNodeInfo nodeInfo = new LinkNodeInfo();
            nodeInfo.setHop(i);
            PingResult pingResult = Pinger.pingWithOptions(address, options);
            // ping 无任何输出
            if (TextUtils.isEmpty(pingResult.getFullString())) {
                nodeInfo.setDetail("未检测到当前节点信息");
                linkNodeInfoList.add(nodeInfo);
                errMsg = "链路检测失败";
                break;
            }
            // 链路中断
            if (pingResult.getFullString().contains("Destination Net Unreachable")) {
                nodeInfo.setDetail(pingResult.getFullString());
                nodeInfo.setRouterIp("不可达");
                linkNodeInfoList.add(nodeInfo);
                errMsg = "内网链路存在中断";
                break;
            }
            // 解析出出口路由器IP
            String ip = extractIp(pingResult.getFullString());
            // The type is chosen before checking whether an IP was found, so a hop with no parsed
            // IP still gets type 1.
            if ("192.168.1.1".equals(ip)) {
                // 节点是否是网关
                if (NetworkUtils2.isPortReachable()) {
                    nodeInfo.setNodeType(2);
                } else {
                    nodeInfo.setNodeType(1);
                }
            } else {
                nodeInfo.setNodeType(1);
            }
            if (!TextUtils.isEmpty(ip)) {
                // 设置出口路由器的ping信息
                PingResult routerPingResult = Pinger.pingWithOptions(ip, options);
                nodeInfo.setDetail(routerPingResult.getFullString());
                nodeInfo.setTimeTaken(routerPingResult.getDelay());
                nodeInfo.setPkLoss(routerPingResult.getPkLoss());
                nodeInfo.setRouterIp(ip);
                nodeInfo.setReachable(routerPingResult.isReachable());
                // localRouterIp tracks the last private hop, starting with the gateway, so two
                // hops in a row that report the same 192.168 address end the walk as a conflict.
                if (ip.startsWith("192.168")) {
                    linkNodeInfoList.add(nodeInfo);
                    if (ip.equals(localRouterIp)) {
                        errMsg = "内网链路存在IP冲突";
                        break;
                    }
                    localRouterIp = ip;
                } else {
                    // 出口地址，退出循环
                    nodeInfo.setNodeType(-1);
                    linkNodeInfoList.add(nodeInfo);
                    break;
                }
            } else {
                // 出现链路中断
                nodeInfo.setRouterIp("*");
                nodeInfo.setDetail(pingResult.getFullString());
                linkNodeInfoList.add(nodeInfo);
            }


        }
        LinkDetectResult linkDetectResult = buildResult(linkNodeInfoList);
        // This runs after buildResult, so a non-empty errMsg set here is the final one; an empty
        // one leaves the message buildResult set.
        if (!TextUtils.isEmpty(errMsg)) {
            linkDetectResult.setErrMsg(errMsg);
        }
        return linkDetectResult;
    }

    /**
     * 根据节点信息构建检测结果
     */
    public static LinkDetectResult buildResult(List<LinkNodeInfo> nodeInfoList) {
        // Router delay and loss end as the maxima over type-1 nodes (delays 3, 9 and 5 leave 9);
        // the gateway fields hold the last type-2 node's values.
        LinkDetectResult linkDetectResult = new LinkDetectResult();
        if (nodeInfoList == null || nodeInfoList.isEmpty()) {
            linkDetectResult.setErrMsg("未检测到链路信息");
            return linkDetectResult;
        }
        linkDetectResult.setLinkNodeInfoList(nodeInfoList);
        // 设置最大时延
        double maxDelay = 0;
        // 设置最大丢包率
        double maxPkLoss = 0;
        for (LinkNodeInfo nodeInfo : nodeInfoList) {
            if (nodeInfo == null) {
                continue;
            }
            switch (nodeInfo.getNodeType()) {
                case 1: //路由器
                    linkDetectResult.setRouterConnectivity(1);
                    if (nodeInfo.getTimeTaken() > maxDelay) {
                        linkDetectResult.setRouterDelay(nodeInfo.getTimeTaken());
                        maxDelay = nodeInfo.getTimeTaken();
                    } else {
                        linkDetectResult.setRouterDelay(maxDelay);
                    }
                    if (nodeInfo.getPkLoss() > maxPkLoss) {
                        linkDetectResult.setRouterPkLoss(nodeInfo.getPkLoss());
                        maxPkLoss = nodeInfo.getPkLoss();
                    } else {
                        linkDetectResult.setRouterPkLoss(maxPkLoss);
                    }
                    break;
                case 2: //网关
                    linkDetectResult.setGatewayConnectivity(1);
                    linkDetectResult.setGatewayDelay(nodeInfo.getTimeTaken());
                    linkDetectResult.setGatewayPkLoss(nodeInfo.getPkLoss());
                    break;
                default:
                    if (nodeInfo.getPkLoss() > 80 || nodeInfo.getTimeTaken() > 1000) {
                        //丢包率或者时延超级大的情况下，认为内网有问题
                        linkDetectResult.setErrMsg("链路存在丢包或时延较大的问题");
                    }
                    break;
            }
        }
        return linkDetectResult;
    }

    public static String extractIp(String pingResult) {
        String patternPublic = "(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}";
        Pattern pattern = Pattern.compile(patternPublic);
        Matcher matcher = pattern.matcher(pingResult);
        if (matcher.find()) {
            return matcher.group();
        } else {
            String patternPublic6 = "(?<=from ).*(?=: icmp_seq=1 ttl=)";
            Pattern ptn6 = Pattern.compile(patternPublic6);
            Matcher matcher6 = ptn6.matcher(pingResult);
            if (matcher6.find()) {
                return matcher6.group();
            }
        }
        return "";
    }

}
