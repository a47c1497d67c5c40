package com.obnofen.api.location;

/**
 * 定位质量报告：wifi、gps卫星数、网络类型、gps状态
 */
public class CmccLocationQualityReport {
    private boolean mWifiAble;
    private int mGPSSatellites;
    private String mNetType;
    private boolean mGPSStatus;

    public void setWifiAble(boolean wifiAble) {
        this.mWifiAble = wifiAble;
    }

    public void setGPSSatellites(int satellites) {
        this.mGPSSatellites = satellites;
    }

    public void setNetType(String netType) {
        this.mNetType = netType;
    }

    public void setGPSStatus(boolean gpsStatus) {
        this.mGPSStatus = gpsStatus;
    }
}
