package com.obnofen.api.fence;

import java.util.List;

/**
 * 围栏的行政区信息和边界
 */
public class DistrictItem {
    private String mCityCode;
    private String mAdCode;
    private String mDistrictName;
    private List<DPoint> mPolyline;

    public void setCityCode(String cityCode) { this.mCityCode = cityCode; }
    public String getAdCode() { return mAdCode; }
    public void setAdCode(String adCode) { this.mAdCode = adCode; }
    public String getDistrictName() { return mDistrictName; }
    public void setDistrictName(String districtName) { this.mDistrictName = districtName; }
    public List<DPoint> getPolyline() { return mPolyline; }
    public void setPolyline(List<DPoint> polyline) { this.mPolyline = polyline; }
}
