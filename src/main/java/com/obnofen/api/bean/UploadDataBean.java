package com.obnofen.api.bean;

import java.util.List;

/**
 * 一条定位日志：GPS位置和当时的基站、wifi
 */
public class UploadDataBean {
    private List<NetInfo.WifiItem> wlans;
    private List<NetInfo.CellItem> cellinfos;
    private double altitude;
    private double latitude;
    private double longitude;
    private long time;
    private String network;
    private String imei;
    private String imsi;
    private String version;

    public List<NetInfo.WifiItem> getWlans() { return wlans; }
    public void setWlans(List<NetInfo.WifiItem> wlans) { this.wlans = wlans; }
    public List<NetInfo.CellItem> getCellinfos() { return cellinfos; }
    public void setCellinfos(List<NetInfo.CellItem> cellinfos) { this.cellinfos = cellinfos; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public void setNetwork(String network) { this.network = network; }
    public void setImei(String imei) { this.imei = imei; }
    public void setImsi(String imsi) { this.imsi = imsi; }
    public void setVersion(String version) { this.version = version; }
}
