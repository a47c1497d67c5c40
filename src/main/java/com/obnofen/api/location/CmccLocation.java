package com.obnofen.api.location;

import android.location.Location;

/**
 * 定位结果：系统Location加上错误码、定位类型和地址信息
 */
public class CmccLocation extends Location {
    private int mErrorCode = 0;
    private String mErrorInfo = "";
    private int mLocationType;
    private int mSatellites;
    private CmccLocationQualityReport mQualityReport;
    private String mAddress = "";
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mStreet = "";
    private String mStreetNum = "";
    private String mCityCode = "";
    private String mAdCode = "";
    private String mPoiName = "";
    private String mAoiName = "";
    private String mDescription = "";

    public CmccLocation() {
        super("");
    }

    public int getErrorCode() { return mErrorCode; }
    public void setErrorCode(int errorCode) { this.mErrorCode = errorCode; }
    public String getErrorInfo() { return mErrorInfo; }
    public void setErrorInfo(String errorInfo) { this.mErrorInfo = errorInfo; }
    public int getLocationType() { return mLocationType; }
    public void setLocationType(int locationType) { this.mLocationType = locationType; }
    public int getSatellites() { return mSatellites; }
    public void setSatellites(int satellites) { this.mSatellites = satellites; }
    public void setLocationQualityReport(CmccLocationQualityReport report) { this.mQualityReport = report; }
    public String getAddress() { return mAddress; }
    public void setAddress(String address) { this.mAddress = address; }
    public String getCountry() { return mCountry; }
    public void setCountry(String country) { this.mCountry = country; }
    public String getProvince() { return mProvince; }
    public void setProvince(String province) { this.mProvince = province; }
    public String getCity() { return mCity; }
    public void setCity(String city) { this.mCity = city; }
    public String getDistrict() { return mDistrict; }
    public void setDistrict(String district) { this.mDistrict = district; }
    public String getStreet() { return mStreet; }
    public void setStreet(String street) { this.mStreet = street; }
    public String getStreetNum() { return mStreetNum; }
    public void setStreetNum(String streetNum) { this.mStreetNum = streetNum; }
    public String getCityCode() { return mCityCode; }
    public void setCityCode(String cityCode) { this.mCityCode = cityCode; }
    public String getAdCode() { return mAdCode; }
    public void setAdCode(String adCode) { this.mAdCode = adCode; }
    public String getPoiName() { return mPoiName; }
    public void setPoiName(String poiName) { this.mPoiName = poiName; }
    public String getAoiName() { return mAoiName; }
    public void setAoiName(String aoiName) { this.mAoiName = aoiName; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { this.mDescription = description; }

    @Override
    public String toString() {
        return super.toString() + " errorCode=" + mErrorCode + " type=" + mLocationType + " address=" + mAddress;
    }
}
