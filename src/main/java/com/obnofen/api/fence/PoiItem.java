package com.obnofen.api.fence;

/**
 * 围栏的POI信息
 */
public class PoiItem {
    private String mPoiName;
    private String mCity;
    private String mAddress;
    private String mTel;
    private double mLon;
    private double mLat;
    private String mPoiId;
    private String mAdname;
    private String mProvince;

    public String getPoiName() { return mPoiName; }
    public void setPoiName(String poiName) { this.mPoiName = poiName; }
    public void setCity(String city) { this.mCity = city; }
    public String getAddress() { return mAddress; }
    public void setAddress(String address) { this.mAddress = address; }
    public void setTel(String tel) { this.mTel = tel; }
    public double getLon() { return mLon; }
    public void setLon(double lon) { this.mLon = lon; }
    public double getLat() { return mLat; }
    public void setLat(double lat) { this.mLat = lat; }
    public void setPoiId(String poiId) { this.mPoiId = poiId; }
    public void setAdname(String adname) { this.mAdname = adname; }
    public void setProvince(String province) { this.mProvince = province; }
}
