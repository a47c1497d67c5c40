/*
 * Request settings for a network location lookup, which also carry an existing position.
 * GPSProvider fills one with needAddress set and a point converted by PositionUtil.gcj_To_Gps84,
 * then passes it to LocationServcie.netLocation for an address. Values are stored as given, and
 * setters that return this can be chained.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CoordinateConverter;

public class NetOption {
    private long mHttpTimeOut = 30000;
    private boolean mNeedAddress = false;
    private boolean mWifiScan = false;
    private CmccLocationClientOption.CmccLocationProtocol mLocationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;
    /**
     * The position fields hold -1 until set. GPSProvider sets latitude and longitude from the
     * converted point, but altitude and accuracy straight from the fix.
     */
    private double mLatitude = -1;
    private double mLongtitude = -1;
    private double mAltitude = -1;
    private float mAccuracy = -1;
    private boolean mMockEnable = true;
    /**
     * Starts true, like mMockEnable; the other flags start false.
     */
    private boolean isLocationCacheEnable = true;
    private boolean isSensorEnable = false;
    private boolean mOnceLocationLatest = false;
    /**
     * Defaults to Hight_Accuracy, and GPSProvider's address request keeps that default.
     */
    private CmccLocationClientOption.CmccLocationMode locationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;
    /**
     * Null unless set, unlike LocationOption's ALIYUN default; GPSProvider's address request
     * leaves it null.
     */
    private CoordinateConverter.CoordType coordType;

    public boolean isOnceLocationLatest() {
        return mOnceLocationLatest;
    }

    /**
     * 设置单次定位是否返回最新的location
     */
    public void setOnceLocationLatest(boolean mOnceLocationLatest) {
        this.mOnceLocationLatest = mOnceLocationLatest;
    }

    public boolean isSensorEnable() {
        return isSensorEnable;
    }

    public NetOption setSensorEnable(boolean sensorEnable) {
        isSensorEnable = sensorEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return isLocationCacheEnable;
    }

    public NetOption setLocationCacheEnable(boolean accerleratedLocationEnable) {
        isLocationCacheEnable = accerleratedLocationEnable;
        return this;
    }

    public boolean isMockEnable() {
        return mMockEnable;
    }

    public NetOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }


    public void setLocationMode(CmccLocationClientOption.CmccLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public CmccLocationClientOption.CmccLocationMode getLocationMode() {
        return locationMode;
    }
    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    /**
     * Chainable here, while GPSOption's setHttpTimeOut returns void.
     */
    public NetOption setHttpTimeOut(long httpTimeOut) {
        mHttpTimeOut = httpTimeOut;
        return this;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public NetOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public boolean isWifiScan() {
        return mWifiScan;
    }

    public NetOption setWifiScan(boolean wifiScan) {
        mWifiScan = wifiScan;
        return this;
    }

    public CmccLocationClientOption.CmccLocationProtocol getLocationProtocol() {
        return mLocationProtocol;
    }


    public NetOption setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol locationProtocol) {
        mLocationProtocol = locationProtocol;
        return this;
    }


    public double getLatitude() {
        return mLatitude;
    }

    /**
     * The parameter shadows the field, hence the this qualifier. There is no range check, so any
     * double, including -1, is kept.
     */
    public void setLatitude(double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    public void setLongtitude(double mLongtitude) {
        this.mLongtitude = mLongtitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double mAltitude) {
        this.mAltitude = mAltitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }


    /**
     * Defaults to 0, not 2000 as in GPSOption and LocationOption, so a caller that never sets it
     * reads 0.
     */
    private long interval;

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setCoordType(CoordinateConverter.CoordType coordType) {
        this.coordType = coordType;
    }

    public CoordinateConverter.CoordType getCoordType() {
        return coordType;
    }

    /**
     * False by default. GPSProvider's address request never sets it and picks the connect timeout
     * from its own GPSOption instead.
     */
    private boolean onceLocate;

    public void setOnceLocate(boolean onceLocate) {
        this.onceLocate = onceLocate;
    }

    public boolean isOnceLocate() {
        return onceLocate;
    }
}
