package com.obnofen.api.bean;

/**
 * 设备信息
 */
public class DeviceInfo {
    private String mIMEI = "";
    private String mIMSI = "";
    private String mOs = "";
    private int mMcc;
    private int mMnc;
    private int mVersion;

    public DeviceInfo(String imei, String imsi, String os, int mcc, int mnc, int version) {
        this.mIMEI = imei;
        this.mIMSI = imsi;
        this.mOs = os;
        this.mMcc = mcc;
        this.mMnc = mnc;
        this.mVersion = version;
    }

    public String getIMEI() { return mIMEI; }
    public String getIMSI() { return mIMSI; }
    public String getOs() { return mOs; }
    public int getMcc() { return mMcc; }
    public int getMnc() { return mMnc; }
    public int getVersion() { return mVersion; }
}
