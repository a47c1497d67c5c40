package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络信息：基站列表、wifi列表和网络类型
 */
public class NetInfo {
    private List<CellItem> mCellItems = new ArrayList<>();
    private List<WifiItem> mWifiItems = new ArrayList<>();
    private String mNetType = "";

    public List<CellItem> getCellItems() {
        return mCellItems;
    }

    public List<WifiItem> getWifiItems() {
        return mWifiItems;
    }

    public String getNetType() {
        return mNetType;
    }

    public void setNetType(String netType) {
        this.mNetType = netType;
    }

    public static class CellItem {
        private int mcc;
        private int mnc;
        private int lac;
        private int cid;
        private int sid;
        private int rss;

        public CellItem(int mcc, int mnc, int lac, int cid, int sid, int rss) {
            this.mcc = mcc;
            this.mnc = mnc;
            this.lac = lac;
            this.cid = cid;
            this.sid = sid;
            this.rss = rss;
        }

        public int getMcc() { return mcc; }
        public int getMnc() { return mnc; }
        public int getLac() { return lac; }
        public int getCid() { return cid; }
        public int getSid() { return sid; }
        public int getRss() { return rss; }
    }

    public static class WifiItem {
        private String wlanName;
        private String wlanId;
        private int wlanRss;

        public WifiItem(String wlanName, String wlanId, int wlanRss) {
            this.wlanName = wlanName;
            this.wlanId = wlanId;
            this.wlanRss = wlanRss;
        }

        public String getWlanName() { return wlanName; }
        public String getWlanId() { return wlanId; }
        public int getWlanRss() { return wlanRss; }
    }
}
