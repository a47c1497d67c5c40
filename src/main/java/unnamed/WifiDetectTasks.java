/*
 * Runs the network checks of a diagnostic group (WiFi, attached devices, link quality, DNS) and
 * reports progress, errors and results through an IGroupTaskCallBack. Each detect method works
 * synchronously and usually announces itself with onDetectItemChange. It ends with
 * onDetectItemResult or onProcessError and returns its result object either way. detectWifi
 * gathers the scan list and the connection, then calls assignWlanType to classify the network and
 * add co-channel data to the same WiFiDetectResult.
 */
package unnamed;

import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.interfaces.callback.IGroupTaskCallBack;
import com.galtaria.qaqc.nqdt.model.Device;
import com.galtaria.qaqc.nqdt.model.DnsResult;
import com.galtaria.qaqc.nqdt.model.link.LinkDetectResult;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class WifiDetectTasks {
    /**
     * WLAN校验
     *
     * @param allWiFiList      周围WIFI列表
     * @param connectedWiFiDetail 连接wifi详情
     * @param wiFiDetectResult 结果回执
     */
    public static void assignWlanType(List<WiFiDetail> allWiFiList, WiFiDetail connectedWiFiDetail, WiFiDetectResult wiFiDetectResult) {
        // Interference is flagged only when more than one entry shares the channel, and the count
        // leaves one out, e.g. three entries give 2.
        List<WiFiDetail> sameChannelWiFiList = WiFiUtils.filterByChannel(allWiFiList, connectedWiFiDetail.getWiFiChannel());
        if (sameChannelWiFiList != null) {
            wiFiDetectResult.setCoChanelInterferencesList(sameChannelWiFiList);
            int sameSize = sameChannelWiFiList.size();
            if (sameSize > 1) {
                wiFiDetectResult.setCoChanelInterference(true);
                wiFiDetectResult.setCoChanelInterferenceCnt(sameSize - 1);
            }
        }
        // A detail of type 5 is classified as type 2 at once, skipping the BSSID count below.
        if (connectedWiFiDetail.getWifiType() == 5) {
            wiFiDetectResult.setWlanType(2);
            return;
        }

        // Counts scan entries that share the connected BSSID. More than one gives 2. Exactly one
        // gives 11 when link speed is above 300, else 1. None gives -2.
        int cnt = WiFiUtils.countDetails(allWiFiList, connectedWiFiDetail.getBSSID());
        if (cnt > 1) {
            wiFiDetectResult.setWlanType(2);
        } else if (cnt == 1) {
            if (connectedWiFiDetail.getmLinkSpeed() > 300) {
                wiFiDetectResult.setWlanType(11);
            } else {
                wiFiDetectResult.setWlanType(1);
            }
        } else {
            wiFiDetectResult.setWlanType(-2);
        }
    }

    /**
     * 设备探测
     *
     * @param callBack iGroupTaskCallBack
     */
    public static List<Device> detectDevices(IGroupTaskCallBack callBack) throws ContextUninitializedException {
        callBack.onDetectItemChange("正在进行下挂设备检测");
        LanScanner lanScanner = new LanScanner();
        // Sets a 1000 timeout on the scanner, which then reports through the same callback.
        lanScanner.setTimeout(1000);
        return lanScanner.detectDevices(callBack);
    }

    /**
     * 链路探测
     *
     * @param callBack iGroupTaskCallBack
     * @return LinkDetectResult
     */
    public static LinkDetectResult detectLinkQuality(IGroupTaskCallBack callBack) throws ContextUninitializedException {
        callBack.onDetectItemChange("开始检测链路质量");
        // Probe host comes from the nqdt.probeHost system property when set, else the literal
        // default. The result is reported to the callback before it is returned.
        LinkDetectResult linkDetectResult = LinkTraceHelper.traceSync(System.getProperty("nqdt.probeHost", "114.114.114.114"), 6);
        callBack.onDetectItemResult(linkDetectResult);
        return linkDetectResult;
    }

    /**
     * WiFi探测
     *
     * @param callBack iGroupTaskCallBack
     * @return WiFiDetectResult
     */
    public static WiFiDetectResult detectWifi(IGroupTaskCallBack callBack) throws ContextUninitializedException {
        WiFiDetectResult wiFiDetectResult = new WiFiDetectResult();

        //是否开启wifi
        if (!NetworkUtils2.isActiveNetworkWifi()) {
            // Without an active WiFi network, the empty result is returned after the error, before
            // any progress message.
            callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
            return wiFiDetectResult;
        }
        callBack.onDetectItemChange("开始检测WIFI质量");

        // Reading scan details requires location access. Without it, the else branch sets type -7
        // and still attaches the connection detail when one is available.
        if (new NetworkChecker().isOnline()) {
            try {
                WifiHelper wifiHelper = new WifiHelper();
                //重新扫描
                wifiHelper.startScan();

                //连接WiFi信息
                WifiInfo connectedWifiInfo = wifiHelper.getConnectionInfo();

                // Missing connection info gives type -3 and returns before scan results are read.
                if (connectedWifiInfo == null) {
                    wiFiDetectResult.setWlanType(-3);
                    callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_unobtain_wifi));
                    return wiFiDetectResult;
                }

                // The platform reports this placeholder SSID when the app may not read the real
                // one. Type -7 is set, and on Lollipop and later the detail is still built from
                // the WifiInfo.
                if ("<unknown ssid>".equals(connectedWifiInfo.getSSID())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        wiFiDetectResult.setConnectionDetail(new WiFiDetail(connectedWifiInfo));
                    }
                    wiFiDetectResult.setWlanType(-7);
                    callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_unauthorized_wifi_permission));
                    return wiFiDetectResult;
                }

                List<ScanResult> allWifiResultList = wifiHelper.getScanResults();
                // A null or empty scan list takes the fallback branch, which classifies from the
                // connection alone: type 2 for a type-5 detail, else -1.
                boolean isWifiScanAvailable = allWifiResultList != null && !allWifiResultList.isEmpty();

                if (isWifiScanAvailable) {//周围WiFi列表
                    List<WiFiDetail> aroundWiFiList = WiFiUtils.toDetails(allWifiResultList);

                    wiFiDetectResult.setAroundWiFiList(aroundWiFiList);

                    //信道数据
                    List<WiFiChannel> wiFiChannels5G = WiFiUtils.findChannels(aroundWiFiList, 1);

                    wiFiDetectResult.setOptimalWiFiChannelListG2(WiFiUtils.filterByChannelNumber(aroundWiFiList, 1));

                    wiFiDetectResult.setOptimalWiFiChannelListG5(wiFiChannels5G);

                    // Picks the scan entry that best matches the connection. assignWlanType
                    // dereferences it, so a null here ends in the catch block below.
                    WiFiDetail connectedWiFiDetail = WiFiUtils.findBestDetail(aroundWiFiList, connectedWifiInfo);

                    wiFiDetectResult.setConnectionDetail(connectedWiFiDetail);

                    assignWlanType(aroundWiFiList, connectedWiFiDetail, wiFiDetectResult);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        WiFiDetail connectedWiFiDetail = new WiFiDetail(connectedWifiInfo);
                        wiFiDetectResult.setConnectionDetail(connectedWiFiDetail);

                        if (connectedWiFiDetail.getWifiType() == 5) {
                            wiFiDetectResult.setWlanType(2);
                        } else {
                            wiFiDetectResult.setWlanType(-1);
                        }
                    }
                }
                callBack.onDetectItemResult(wiFiDetectResult);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_wifi_empty_error));
            }
        } else {
            wiFiDetectResult.setWlanType(-7);

            WifiHelper wifiHelper = new WifiHelper();
            WifiInfo connectedWifiInfo = wifiHelper.getConnectionInfo();
            if (connectedWifiInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WiFiDetail connectedWiFiDetail = new WiFiDetail(connectedWifiInfo);

                wiFiDetectResult.setConnectionDetail(connectedWiFiDetail);
            }
            callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_unauthorized_wifi_permission));
        }
        return wiFiDetectResult;
    }

    /**
     * DNS探测
     *
     * @param callBack iGroupTaskCallBack
     * @return DnsResult
     */
    public static DnsResult detectDns(IGroupTaskCallBack callBack) throws ContextUninitializedException {
        DnsResult dnsResult = new DnsResult();
        callBack.onDetectItemChange("正在进行DNS检测");
        // The DNS check needs a WiFi connection; otherwise the default DnsResult is returned after
        // the error.
        if (!NetworkUtils2.isWifiConnected()) {
            callBack.onProcessError(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
            return dnsResult;
        }
        try {
            // The lookup target comes from the nqdt.dnsDomain system property, else the default
            // domain. A failed lookup throws UnknownHostException and becomes code 50003 with the
            // exception message.
            InetAddress ia = InetAddress.getByName(System.getProperty("nqdt.dnsDomain", "www.baidu.com"));
            if (ia == null) {
                // A 2.5 s ping to the probe host chooses the code. If it is reachable, the code is
                // 50002 when NetworkUtils2 reports no DHCP server, else 50001. If unreachable, the
                // code is 50003 with the internet error text.
                if (Pinger.pingWithTimeout(System.getProperty("nqdt.probeHost", "114.114.114.144"), 2500).isReachable()) {
                    if (NetworkUtils2.hasNoDhcpServer()) {
                        dnsResult = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_router_or_gateway_error), 50002);
                    } else {
                        dnsResult = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_mobile_error), 50001);
                    }
                } else {
                    String ns = String.format(ResourceUtils.getString(R.string.nqdt_internet_error), ResourceUtils.getString(R.string.nqdt_dns_item));
                    dnsResult = new DnsResult(ns, 50003);
                }
            } else {
                // Successful resolution gives code 200 with the normal-status text.
                dnsResult = new DnsResult(ResourceUtils.getString(R.string.nqdt_dns_normal), 200);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            dnsResult = new DnsResult(e.getMessage(), 50003);
        }
        callBack.onDetectItemResult(dnsResult);
        return dnsResult;
    }
}
