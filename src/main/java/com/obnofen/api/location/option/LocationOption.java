/*
 * Plain mutable holder of location request settings with their defaults. Nothing here validates or
 * links the values, so each setter stores its argument as given. Setters that return this can be
 * chained, but the void ones cannot, so a call chain has to stop at the first void setter.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CoordinateConverter;

public class LocationOption {


    /**
     * Defaults are a 30000 timeout, a 2000 interval and the HTTP protocol. None is range-checked,
     * so zero or negative values are kept as given.
     */
    private long mHttpTimeOut = 30000;
    private boolean mNeedAddress = false;
    private boolean mWifiScan = false;
    private CmccLocationClientOption.CmccLocationProtocol mLocationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;
    private long mInterval = 2000;
    /**
     * Starts true, like isLocationCacheEnable below; the other boolean flags start false.
     */
    private boolean mMockEnable = true;
    private boolean mWaitingGps = false;
    private boolean isOnceLocate = false;

    private boolean isLocationCacheEnable = true;
    private boolean isSensorEnable = false;
    private boolean mOnceLocationLatest = false;
    /**
     * Defaults to ALIYUN here, whereas GPSOption and NetOption leave the coord type null until
     * set.
     */
    private CoordinateConverter.CoordType coordType = CoordinateConverter.CoordType.ALIYUN;
    private CmccLocationClientOption.CmccLocationMode mLocationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;
    /**
     * Stays null until setLocationPurpose is called, so getLocationPurpose can return null.
     */
    private CmccLocationClientOption.CmccLocationPurpose mLocationPurpose = null;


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

    public LocationOption setSensorEnable(boolean sensorEnable) {
        isSensorEnable = sensorEnable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return isLocationCacheEnable;
    }

    /**
     * The parameter name differs, but it sets the location cache flag.
     */
    public LocationOption setLocationCacheEnable(boolean accerleratedLocationEnable) {
        isLocationCacheEnable = accerleratedLocationEnable;
        return this;
    }


    public boolean isOnceLocate() {
        return isOnceLocate;
    }

    /**
     * Writes isOnceLocate only. setOnceLocation further down writes the separate onceLocation
     * field, so the two flags never affect each other.
     */
    public LocationOption setOnceLocate(boolean onceLocate) {
        isOnceLocate = onceLocate;
        return this;
    }

    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.mHttpTimeOut = httpTimeOut;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }

    public boolean isWifiScan() {
        return mWifiScan;
    }

    public void setWifiScan(boolean wifiScan) {
        mWifiScan = wifiScan;
    }

    public CmccLocationClientOption.CmccLocationProtocol getLocationProtocol() {
        return mLocationProtocol;
    }

    public void setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol locationProtocol) {
        mLocationProtocol = locationProtocol;
    }

    public boolean isMockEnable() {
        return mMockEnable;
    }

    public LocationOption setMockEnable(boolean mockEnable) {
        this.mMockEnable = mockEnable;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public boolean isWaitingGps() {
        return mWaitingGps;
    }

    public void setWaitingGps(boolean isWaitingGps) {
        mWaitingGps = isWaitingGps;
    }

    public CmccLocationClientOption.CmccLocationMode getLocationMode() {
        return mLocationMode;
    }

    /**
     * Accepts null too, which replaces the Hight_Accuracy default.
     */
    public void setLocationMode(CmccLocationClientOption.CmccLocationMode locationMode) {
        mLocationMode = locationMode;
    }


    /**
     * 设置定位场景
     */
    public void setLocationPurpose(CmccLocationClientOption.CmccLocationPurpose locationPurpose) {
        mLocationPurpose = locationPurpose;
    }

    /**
     * 获取定位场景
     */
    public CmccLocationClientOption.CmccLocationPurpose getLocationPurpose() {
        return mLocationPurpose;
    }

    /**
     * A null argument is stored as is, replacing the ALIYUN default.
     */
    public void setCoordType(CoordinateConverter.CoordType coordType) {
        this.coordType = coordType;
    }

    public CoordinateConverter.CoordType getCoordType() {
        return coordType;
    }


    private boolean onceLocation;

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }
}
