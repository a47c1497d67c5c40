/*
 * Holds one access point's data: SSID, BSSID, capabilities and the 802.11mc flag are fixed, while
 * signal level, link speed, channel, type, standard and remarks can be changed. An instance is
 * built either from explicit values or from a connected WifiInfo, and in the second case the
 * channel comes from WiFiUtils and the type from the frequency. equals and hashCode use SSID,
 * BSSID, level, capabilities, channel and wifiInfo; link speed, type, standard, remarks and the
 * 802.11mc flag play no part. The natural ordering is by SSID and then BSSID.
 */
package com.galtaria.qaqc.nqdt.model.wifi;

import android.net.wifi.WifiInfo;

import unnamed.WiFiUtils;

public class WiFiDetail implements Comparable<WiFiDetail> {
    public static final String SSID_EMPTY = "*hidden*";
    /**
     * Placeholder with empty SSID, BSSID and capabilities, zero level and link speed, the unknown
     * channel, no 802.11mc and type 2; its wifiInfo and remarks are null.
     */
    public static final WiFiDetail EMPTY = new WiFiDetail("", "", 0, 0, "", WiFiChannel.UNKNOWN, false, 2);

    public final String SSID;
    public final String BSSID;
    public final String capabilities;
    public final boolean is80211mc;

    /**
     * The WifiInfo constructor sets this to 2 for frequencies below 3000 MHz and to 5 otherwise.
     */
    public int wifiType;
    public int level;
    public int mLinkSpeed; //mbps
    public WiFiChannel wiFiChannel;
    public String remarks;
    /**
     * Stays 0 unless setWifiStand is called; WiFiStandard defines 0 as WIFI_STANDARD_UNKNOWN.
     */
    public int wifiStand;

    /**
     * Serializers that honour the transient modifier leave this out, yet it still takes part in
     * equals and hashCode.
     */
    public transient WifiInfo wifiInfo;

    public WiFiDetail(String SSID, String BSSID, int level, int mLinkSpeed, String capabilities, boolean is80211mc, WiFiChannel wiFiChannel, WifiInfo wifiInfo, int wifiType) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.level = level;
        this.mLinkSpeed = mLinkSpeed;
        this.capabilities = capabilities;
        this.is80211mc = is80211mc;
        this.wiFiChannel = wiFiChannel;
        this.wifiInfo = wifiInfo;
        this.wifiType = wifiType;
    }

    /**
     * In this form the channel comes before the 802.11mc flag, the reverse of the full
     * constructor's order, and wifiInfo is left null.
     */
    public WiFiDetail(String SSID, String BSSID, int level, int mLinkSpeed, String capabilities, WiFiChannel wiFiChannel, boolean is80211mc, int wifiType) {
        this(SSID, BSSID, level, mLinkSpeed, capabilities, is80211mc, wiFiChannel, null, wifiType);
    }

    public WiFiDetail(WifiInfo connectedWiFiInfo) {
        this.SSID = connectedWiFiInfo.getSSID();
        this.BSSID = connectedWiFiInfo.getBSSID();
        this.level = connectedWiFiInfo.getRssi();
        this.mLinkSpeed = connectedWiFiInfo.getLinkSpeed();
        this.capabilities = "";
        this.is80211mc = false;
        // The channel is looked up from the connection frequency together with the band that
        // WiFiUtils.getBand returns for that frequency.
        wiFiChannel = WiFiUtils.findChannelByBand(connectedWiFiInfo.getFrequency(), WiFiUtils.getBand(connectedWiFiInfo.getFrequency()));
        this.wifiInfo = connectedWiFiInfo;
        // For example, 2412 MHz is below 3000 and gives 2, while 5180 MHz gives 5.
        this.wifiType = connectedWiFiInfo.getFrequency() < 3000 ? 2 : 5;
        // Only this constructor fills remarks, with the full WifiInfo text; the other constructors
        // leave remarks null.
        remarks = connectedWiFiInfo.toString();
    }

    public static WiFiDetail getEMPTY() {
        return EMPTY;
    }

    public static String getSsidEmpty() {
        return SSID_EMPTY;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || WiFiDetail.class != other.getClass()) return false;

        WiFiDetail that = (WiFiDetail) other;

        if (level != that.level) return false;
        // These comparisons handle null, so two null SSIDs count as equal; BSSID, capabilities,
        // channel and wifiInfo follow the same rule.
        if (getSSID() != null ? !getSSID().equals(that.getSSID()) : that.getSSID() != null) return false;
        if (getBSSID() != null ? !getBSSID().equals(that.getBSSID()) : that.getBSSID() != null) return false;
        if (getCapabilities() != null ? !getCapabilities().equals(that.getCapabilities()) : that.getCapabilities() != null)
            return false;
        if (getWiFiChannel() != null ? !getWiFiChannel().equals(that.getWiFiChannel()) : that.getWiFiChannel() != null)
            return false;
        return getWifiInfo() != null ? getWifiInfo().equals(that.getWifiInfo()) : that.getWifiInfo() == null;
    }

    public String getBSSID() {
        return BSSID;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getLevel() {
        return level;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSSID() {
        return SSID;
    }

    public WiFiChannel getWiFiChannel() {
        return wiFiChannel;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public int getWifiStand() {
        return wifiStand;
    }

    public int getWifiType() {
        return wifiType;
    }

    public int getmLinkSpeed() {
        return mLinkSpeed;
    }

    @Override
    public int hashCode() {
        int result = getSSID() != null ? getSSID().hashCode() : 0;
        result = 31 * result + (getBSSID() != null ? getBSSID().hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + (getCapabilities() != null ? getCapabilities().hashCode() : 0);
        result = 31 * result + (getWiFiChannel() != null ? getWiFiChannel().hashCode() : 0);
        // This uses the same fields as equals, so setLevel, setWiFiChannel and setWifiInfo all
        // change the hash; don't mutate an instance while it sits in a hashed collection.
        result = 31 * result + (getWifiInfo() != null ? getWifiInfo().hashCode() : 0);
        return result;
    }

    public boolean isIs80211mc() {
        return is80211mc;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setWiFiChannel(WiFiChannel wiFiChannel) {
        this.wiFiChannel = wiFiChannel;
    }

    public void setWifiInfo(WifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public void setWifiStand(int wifiStand) {
        this.wifiStand = wifiStand;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public void setmLinkSpeed(int mLinkSpeed) {
        this.mLinkSpeed = mLinkSpeed;
    }

    @Override
    public String toString() {
        return "WiFiDetail{" +
                "BSSID='" + BSSID + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", is80211mc=" + is80211mc +
                ", level=" + level +
                ", mLinkSpeed=" + mLinkSpeed +
                ", SSID='" + SSID + '\'' +
                ", wiFiChannel=" + wiFiChannel +
                ", wifiInfo=" + wifiInfo +
                ", wifiStand=" + wifiStand +
                '}';
    }

    @Override
    public int compareTo(WiFiDetail other) {
        // A null argument puts this instance first instead of throwing. SSID and BSSID must be
        // non-null on both sides, or String.compareTo throws NullPointerException.
        if (other == null) return -1;
        int compare = getSSID().compareTo(other.getSSID());
        if (compare != 0) return compare;
        return getBSSID().compareTo(other.getBSSID());
    }
}
