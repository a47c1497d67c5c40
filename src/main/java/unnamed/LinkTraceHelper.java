/*
 * Maps the route to an address, then measures each hop, with a callback entry point and a
 * synchronous one. collectNodes builds the hop list from the gateway plus one ping per TTL from 2
 * to maxHop and stops at the first address outside 192.168. LinkTraceTask then pings every
 * collected node in parallel and writes delay and loss into it. buildResult decides a network mode
 * and aggregates the router and gateway figures, so it must run after tracing, because it reads
 * the figures the task wrote.
 */
package unnamed;

import android.text.TextUtils;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILinkRseultCallBack;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.link.LinkNodeInfo;
import com.galtaria.qaqc.nqdt.model.ping.PingOptions;
import com.galtaria.qaqc.nqdt.model.ping.PingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTraceHelper {
    /**
     * 异步回调结果的检测
     *
     * @param address  检测地址
     * @param maxHop   最大跳数
     * @param listener 回调接口
     */
    public static void traceAndNotify(String address, int maxHop, ILinkRseultCallBack listener) throws ContextUninitializedException {
        // Blocks the calling thread through collection and tracing, up to the task's 15-second
        // wait; the listener's final callbacks run on this thread, while updateNode runs on pool
        // threads.
        List<LinkNodeInfo> linkNodeInfos = collectNodes(address, maxHop);

        if (linkNodeInfos == null || linkNodeInfos.isEmpty()) {
            listener.onError("链路检测失败");
            return;
        }
        new LinkTraceTask(linkNodeInfos, listener).traceNodes();
        LinkDetectResult linkDetectResult = buildResult(linkNodeInfos);
        listener.onTraceFinished(linkNodeInfos);
        listener.onTraceResult(linkDetectResult);
    }

    /**
     * 同步检测结果
     *
     * @param address 检测地址
     * @param maxHop  最大跳数
     */
    public static LinkDetectResult traceSync(String address, int maxHop) throws ContextUninitializedException {
        List<LinkNodeInfo> linkNodeInfos = collectNodes(address, maxHop);
        if (linkNodeInfos == null || linkNodeInfos.isEmpty()) {
            LinkDetectResult error = new LinkDetectResult();
            error.setErrMsg("链路检测失败");
            return error;
        }
        new LinkTraceTask(linkNodeInfos).traceNodes();
        return buildResult(linkNodeInfos);
    }

    /**
     * Returns null for an empty address, otherwise a list that starts with the gateway node. That
     * node carries only its IP and type here; its ping figures come later from LinkTraceTask.
     */
    public static List<LinkNodeInfo> collectNodes(String address, int maxHop) throws ContextUninitializedException {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        List<LinkNodeInfo> linkNodeInfos = new ArrayList<>();
        LinkNodeInfo localNode = new LinkNodeInfo();
        localNode.setHop(1);
        String routerIp = NetworkUtils2.getGatewayIp();

        localNode.setRouterIp(routerIp);
        localNode.setNodeType(1);
        // 如果第一跳的IP为192.168.1.1
        if ("192.168.1.1".equals(routerIp)) {
            if (NetworkUtils2.isPortReachable()) {
                localNode.setNodeType(2);
            }
        }
        linkNodeInfos.add(localNode);
        PingOptions pingOptions = new PingOptions();
        pingOptions.setTimeoutMillis(2000);
        for (int i = 2; i <= maxHop; i++) {
            LinkNodeInfo node = new LinkNodeInfo();
            node.setHop(i);
            pingOptions.setTimeToLive(i);
            // Each hop gets one ping with TTL i, so the reply usually names the i-th router; its
            // timing is measured later by a full ping of that router.
            PingResult pingResult = ShellPinger.pingOnce(address, i, 1);
            //链路中断,无任何输出
            if (TextUtils.isEmpty(pingResult.getFullString())) {
                node.setRouterIp("*");
                linkNodeInfos.add(node);
                continue;
            }
            String searchedIp = extractIp(pingResult.getFullString());
            // Output with no parsable address is also kept as "*" and typed -1, but unlike a
            // public address it does not end the walk.
            if (TextUtils.isEmpty(searchedIp)) {
                //出口IP未找到
                node.setRouterIp("*");
                node.setNodeType(-1);
                linkNodeInfos.add(node);
            } else {
                node.setRouterIp(searchedIp);
                if (searchedIp.startsWith("192.168")) {
                    if ("192.168.1.1".equals(searchedIp)) {
                        if (NetworkUtils2.isPortReachable()) {
                            node.setNodeType(2);
                        } else {
                            node.setNodeType(1);
                        }
                    } else {
                        node.setNodeType(1);
                    }
                } else {
                    //出口IP
                    node.setNodeType(-1);
                    // Added here because the break skips the add below.
                    linkNodeInfos.add(node);
                    break;
                }
                linkNodeInfos.add(node);
            }
        }
        return linkNodeInfos;
    }

    /**
     * 根据节点信息构建检测结果
     */
    public static LinkDetectResult buildResult(List<LinkNodeInfo> nodeInfoList) {
        LinkDetectResult linkDetectResult = new LinkDetectResult();
        if (nodeInfoList == null || nodeInfoList.isEmpty()) {
            linkDetectResult.setErrMsg("未检测到链路信息");
            return linkDetectResult;
        }
        // 网关作为路由器
        boolean asRouter = false;
        /*
            {-1,"出口IP"},
            {1,"路由器"},
            {2,"网关"}
         */

        // 先根据节点数量预判一下
        int size = nodeInfoList.size();
        // Three or more nodes give mode 2, and a single node gives -1. With exactly two, the count
        // alone cannot decide, so the BSSID from getRawBssid is compared with the gateway's MAC
        // from the ARP table.
        if (size >= 3) {
            // 节点数大于等于三，一定存在路由器
            linkDetectResult.setNetworkMode(2);
        } else if (size == 2) {
            try {
                // 避免出现<unknown ssid>和bssid为02:00:00:00:00:00
                String modemSsid = NetworkUtils2.getRawBssid();
                String hexMac = ArpTable.getMacByIp(NetworkUtils2.getGatewayIp());


                // Missing or placeholder addresses give -1, and malformed ones give -2.
                if (TextUtils.isEmpty(modemSsid) || TextUtils.isEmpty(hexMac)
                        || "02:00:00:00:00:00".equals(modemSsid)
                        || "02:00:00:00:00:00".equals(hexMac)) {
                    linkDetectResult.setNetworkMode(-1);
                } else {

                    // matches needs the whole string to fit, so each value must be six
                    // two-character groups separated by colons.
                    boolean isMacValid = modemSsid.matches("..:..:..:..:..:..") && hexMac.matches("..:..:..:..:..:..");

                    if (!isMacValid || modemSsid.length() < 15 || hexMac.length() < 15) {
                        // bssid和MAC格式不正确
                        linkDetectResult.setNetworkMode(-2);
                    } else if (hexMac.contains(modemSsid.substring(0, 14))) {
                        LinkNodeInfo firstNode = nodeInfoList.get(0);
                        if (firstNode != null) {
                            if (2 == firstNode.getNodeType()) {
                                // 桥接模式
                                linkDetectResult.setNetworkMode(1);
                            } else {
                                // 路由模式
                                linkDetectResult.setNetworkMode(2);
                            }
                        } else {
                            // 路由模式
                            linkDetectResult.setNetworkMode(2);
                        }
                    } else {
                        // 网关作为路由器
                        linkDetectResult.setNetworkMode(3);
                        asRouter = true;
                    }
                }
            } catch (ContextUninitializedException ignored) {
                // If the context is not ready, the two-node case falls back to mode 2.
                linkDetectResult.setNetworkMode(2);
            }
        } else {
            linkDetectResult.setNetworkMode(-1);
        }
        linkDetectResult.setLinkNodeInfoList(nodeInfoList);

        // 设置最大时延
        double maxDelay = 0;
        // 设置最大丢包率
        double maxPkLoss = 0;
        // Type -1 nodes are skipped; router delay and loss become the maxima over type-1 nodes, so
        // delays 4 then 2 leave 4. When asRouter is set, each type-1 node also overwrites the
        // gateway fields and each type-2 node overwrites the router fields, so for those copies
        // the last such node wins.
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

                    if (asRouter) {
                        linkDetectResult.setGatewayConnectivity(1);
                        linkDetectResult.setGatewayDelay(nodeInfo.getTimeTaken());
                        linkDetectResult.setGatewayPkLoss(nodeInfo.getPkLoss());
                    }
                    break;
                case 2: //网关
                    linkDetectResult.setGatewayConnectivity(1);
                    linkDetectResult.setGatewayDelay(nodeInfo.getTimeTaken());
                    linkDetectResult.setGatewayPkLoss(nodeInfo.getPkLoss());
                    if (asRouter) {
                        // 网关就是路由器
                        linkDetectResult.setRouterConnectivity(1);
                        linkDetectResult.setRouterDelay(nodeInfo.getTimeTaken());
                        linkDetectResult.setRouterPkLoss(nodeInfo.getPkLoss());
                    }
                    break;
            }
        }

        return linkDetectResult;
    }


    /**
     * Same parse as in LinkDetectHelper: an IPv4 address after "From ", else the text between
     * "from " and ": icmp_seq=1 ttl=", else "". The second pattern only matches the reply to the
     * first sequence number.
     */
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
