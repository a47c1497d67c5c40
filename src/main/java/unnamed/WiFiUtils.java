/*
 * Static helpers that turn Wi-Fi scan results into detail objects, map frequencies to bands and
 * channels, and filter or count networks and channels. Most filtering passes predicates to
 * IterableUtils or IteratorUtils and copies the result into a new ArrayList. getBand's "2.4G" and
 * "5G" labels are the same strings that findChannelByBand expects.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.util.Pair;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiChannel;
import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi工具类，提供WiFi相关操作
 */
public class WiFiUtils {

    /**
     * 根据连接信息查找最佳WiFi详情
     */
    public static WiFiDetail findBestDetail(List<WiFiDetail> wifiDetails, WifiInfo connectedWifi) {
        WiFiDetail connectedDetail = IterableUtils.find(wifiDetails, new ConnectedWifiPredicate(connectedWifi));
        if (connectedDetail != null) {
            // The matched detail itself gets the current link speed, so the caller's list sees the
            // change; with no match a shared EMPTY is returned instead of null.
            connectedDetail.setmLinkSpeed(connectedWifi.getLinkSpeed());
            return connectedDetail;
        }
        return WiFiDetail.EMPTY;
    }

    /**
     * 是否支持802.11mc
     */
    public static boolean supports80211mc(ScanResult scanResult) {
        // is80211mcResponder exists only from API 23, and the && skips the call on older releases.
        return Build.VERSION.SDK_INT >= 23 && scanResult.is80211mcResponder();
    }

    /**
     * 计算特定信道上的WiFi数量
     */
    public static int countByChannel(List<WiFiDetail> wifiList, WiFiChannel channel) {
        return filterByChannel(wifiList, channel).size();
    }

    /**
     * 从全部信道中按阈值筛选信道
     */
    public static List<WiFiChannel> findChannels(List<WiFiDetail> wifiList, int threshold) {
        // A negative threshold becomes 1 while 0 is kept: -5 gives 1, 0 gives 0 and 3 gives 3.
        return new ArrayList<>(IterableUtils.select(
                WiFiBands.ALL_CHANNELS,
                new ChannelCongestionFilter(threshold >= 0 ? threshold : 1, wifiList)
        ));
    }

    /**
     * 根据频率和频段获取信道
     */
    public static WiFiChannel findChannelByBand(int frequency, String band) {
        WiFiChannel channel = null;
        if ("5G".equals(band)) {
            // Band labels are matched exactly; any other label, or no channel at the frequency,
            // gives UNKNOWN, never null.
            channel = IteratorUtils.find(WiFiBands.CHANNELS_5G, new FrequencyFilter(frequency));
        } else if ("2.4G".equals(band)) {
            channel = IteratorUtils.find(WiFiBands.CHANNELS_2G, new FrequencyFilter(frequency));
        }
        if (channel == null) {
            channel = WiFiChannel.UNKNOWN;
        }
        return channel;
    }

    /**
     * 根据频率获取频段
     */
    public static String getBand(int frequency) {
        // The 2.4G range is tested first, so a frequency in both ranges counts as 2.4G; a
        // frequency in neither gives an empty string.
        if (inRange(frequency, WiFiBands.RANGE_2G)) {
            return "2.4G";
        } else if (inRange(frequency, WiFiBands.RANGE_5G)) {
            return "5G";
        } else {
            return "";
        }
    }

    /**
     * 检查频率是否在指定范围内
     */
    public static boolean inRange(int frequency, Pair<Integer, Integer> range) {
        // Both bounds are inclusive.
        return frequency >= range.first && frequency <= range.second;
    }

    public static int getChannelWidth(ScanResult scanResult) {
        try {
            if (DeviceInfo2.isAndroidMOrLater()) {
                // A fallback 0 equals ScanResult.CHANNEL_WIDTH_20MHZ, so callers cannot tell it
                // apart from a 20 MHz reading.
                return scanResult.channelWidth;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 将ScanResult列表转换为WiFiDetail列表
     */
    public static List<WiFiDetail> toDetails(List<ScanResult> scanResults) {
        return new ArrayList<>(IterableUtils.collect(
                scanResults, new ScanResultConverter()
        ));
    }

    /**
     * 过滤指定信道的WiFi列表
     */
    public static List<WiFiDetail> filterByChannel(List<WiFiDetail> wifiList, WiFiChannel channel) {
        return new ArrayList<>(IterableUtils.select(
                wifiList, new ChannelMatchFilter(channel)
        ));
    }

    /**
     * 从2.4G信道中按阈值筛选信道
     */
    public static List<WiFiChannel> filterByChannelNumber(List<WiFiDetail> wifiList, int limit) {

        // Same threshold rule as findChannels, but applied only to the 2.4G channel set.
        return new ArrayList<>(IterableUtils.select(
                WiFiBands.CHANNELS_2G, new ChannelCongestionFilter(limit >= 0 ? limit : 1, wifiList)
        ));
    }

    /**
     * 返回列表大小，列表为空时返回1
     */
    public static int countDetails(List<WiFiDetail> wifiList, String bssidPrefix) {
        // The prefix filter runs before the emptiness test, so a non-empty list with no matching
        // BSSID gives 0, not 1.
        ArrayList<WiFiDetail> select = new ArrayList<>(IterableUtils.select(
                wifiList, new BssidPrefixPredicate(bssidPrefix)
        ));
        // The result is the size of the filtered list; a null or empty wifiList gives 1.
        return (wifiList == null || wifiList.isEmpty()) ? 1 : select.size();
    }
}
