/*
 * Bundles the results of one Wi-Fi detection: a connection detail, a list of surrounding networks,
 * a co-channel interference list with its own count and flag, per-band channel occupancy counts,
 * per-band optimal channel lists and a WLAN type code. It is a plain holder of public fields and
 * setters with no checks between them, so whoever fills it must keep the count, the flag and the
 * list consistent. The occupancy and optimal-channel lists are transient, so serializers that
 * honour the modifier leave them out.
 */
package com.galtaria.qaqc.nqdt.model.wifi;

import java.util.List;

public class WiFiDetectResult {
    public WiFiDetail connectionDetail;
    public List<WiFiDetail> aroundWiFiList;
    public List<WiFiDetail> coChanelInterferencesList;
    /**
     * This count is stored apart from the list; nothing here derives it from
     * coChanelInterferencesList.size().
     */
    public int coChanelInterferenceCnt;
    public boolean isCoChanelInterference;
    /**
     * No constructor sets the two occupancy lists, so they stay null until their setters are
     * called.
     */
    public transient List<Integer> chanelOccupancyCntG5;
    public transient List<Integer> chanelOccupancyCntG2;
    public transient List<WiFiChannel> optimalWiFiChannelListG5;
    public transient List<WiFiChannel> optimalWiFiChannelListG2;
    /**
     * No constructor sets this; it stays 0 until setWlanType is called.
     */
    public int wlanType;

    /**
     * Leaves aroundWiFiList and both occupancy lists null. The lists are stored by reference, so
     * later changes to the caller's lists show up here.
     */
    public WiFiDetectResult(WiFiDetail connectionDetail, boolean isCoChanelInterference, int coChanelInterferenceCnt, List<WiFiDetail> coChanelInterferencesList, List<WiFiChannel> optimalWiFiChannelListG5, List<WiFiChannel> optimalWiFiChannelListG2) {
        this.connectionDetail = connectionDetail;
        this.isCoChanelInterference = isCoChanelInterference;
        this.coChanelInterferenceCnt = coChanelInterferenceCnt;
        this.coChanelInterferencesList = coChanelInterferencesList;
        this.optimalWiFiChannelListG5 = optimalWiFiChannelListG5;
        this.optimalWiFiChannelListG2 = optimalWiFiChannelListG2;
    }

    /**
     * Same as the six-argument form, but it also stores the surrounding-network list.
     */
    public WiFiDetectResult(WiFiDetail connectionDetail, boolean isCoChanelInterference, int coChanelInterferenceCnt, List<WiFiDetail> coChanelInterferencesList, List<WiFiChannel> optimalWiFiChannelListG5, List<WiFiChannel> optimalWiFiChannelListG2, List<WiFiDetail> aroundWiFiList) {
        this.connectionDetail = connectionDetail;
        this.isCoChanelInterference = isCoChanelInterference;
        this.coChanelInterferenceCnt = coChanelInterferenceCnt;
        this.coChanelInterferencesList = coChanelInterferencesList;
        this.optimalWiFiChannelListG5 = optimalWiFiChannelListG5;
        this.optimalWiFiChannelListG2 = optimalWiFiChannelListG2;
        this.aroundWiFiList = aroundWiFiList;
    }

    /**
     * Gives an empty holder with null references, count 0, flag false and wlanType 0, to be filled
     * through the setters.
     */
    public WiFiDetectResult() {
    }

    public List<WiFiDetail> getAroundWiFiList() {
        return aroundWiFiList;
    }

    public List<Integer> getChanelOccupancyCntG2() {
        return chanelOccupancyCntG2;
    }

    public List<Integer> getChanelOccupancyCntG5() {
        return chanelOccupancyCntG5;
    }

    public int getCoChanelInterferenceCnt() {
        return coChanelInterferenceCnt;
    }

    public List<WiFiDetail> getCoChanelInterferencesList() {
        return coChanelInterferencesList;
    }

    public WiFiDetail getConnectionDetail() {
        return connectionDetail;
    }

    public List<WiFiChannel> getOptimalWiFiChannelListG2() {
        return optimalWiFiChannelListG2;
    }

    public List<WiFiChannel> getOptimalWiFiChannelListG5() {
        return optimalWiFiChannelListG5;
    }

    public int getWlanType() {
        return wlanType;
    }

    public boolean isCoChanelInterference() {
        return isCoChanelInterference;
    }

    public void setAroundWiFiList(List<WiFiDetail> aroundWiFiList) {
        this.aroundWiFiList = aroundWiFiList;
    }

    public void setChanelOccupancyCntG2(List<Integer> chanelOccupancyCntG2) {
        this.chanelOccupancyCntG2 = chanelOccupancyCntG2;
    }

    public void setChanelOccupancyCntG5(List<Integer> chanelOccupancyCntG5) {
        this.chanelOccupancyCntG5 = chanelOccupancyCntG5;
    }

    public void setCoChanelInterference(boolean isCoChanelInterference) {
        this.isCoChanelInterference = isCoChanelInterference;
    }

    public void setCoChanelInterferenceCnt(int coChanelInterferenceCnt) {
        this.coChanelInterferenceCnt = coChanelInterferenceCnt;
    }

    public void setCoChanelInterferencesList(List<WiFiDetail> coChanelInterferencesList) {
        this.coChanelInterferencesList = coChanelInterferencesList;
    }

    public void setConnectionDetail(WiFiDetail connectionDetail) {
        this.connectionDetail = connectionDetail;
    }

    public void setOptimalWiFiChannelListG2(List<WiFiChannel> optimalWiFiChannelListG2) {
        this.optimalWiFiChannelListG2 = optimalWiFiChannelListG2;
    }

    public void setOptimalWiFiChannelListG5(List<WiFiChannel> optimalWiFiChannelListG5) {
        this.optimalWiFiChannelListG5 = optimalWiFiChannelListG5;
    }

    public void setWlanType(int wlanType) {
        this.wlanType = wlanType;
    }

    /**
     * Prints the interference flag twice, once through isCoChanelInterference() and once from the
     * field, and leaves out the occupancy counts and wlanType.
     */
    @Override
    public String toString() {
        return "WiFiDetectResult{" +
                "aroundWiFiList=" + aroundWiFiList +
                ", coChanelInterference=" + isCoChanelInterference() +
                ", coChanelInterferenceCnt=" + coChanelInterferenceCnt +
                ", coChanelInterferencesList=" + coChanelInterferencesList +
                ", connectionDetail=" + connectionDetail +
                ", isCoChanelInterference=" + isCoChanelInterference +
                ", optimalWiFiChannelListG2=" + optimalWiFiChannelListG2 +
                ", optimalWiFiChannelListG5=" + optimalWiFiChannelListG5 +
                '}';
    }
}
