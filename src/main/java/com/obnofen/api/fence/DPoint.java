package com.obnofen.api.fence;

/**
 * 经纬度坐标点
 */
public class DPoint {
    private double mLatitude;
    private double mLongitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }
}
