/*
 * Holds the settings a location client passes to the SDK. Each field has a fixed default, and the
 * chained setters all return this same instance. setLocationPurpose applies a scenario preset that
 * overwrites several flags at once. The object can be copied with clone or sent across processes
 * as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field order, and
 * clone must copy the same set of fields. Enum values travel as ordinals, so the order of enum
 * constants is part of the parcel format.
 */
package com.obnofen.api.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnofen.api.util.LogUtil;

/**
 * 综合定位SDK  client端所用参数选项类
 */
public class CmccLocationClientOption implements Cloneable, Parcelable {

    private boolean mMockEnable = true;

    /**
     * Network request timeout in milliseconds; the default 30000 is 30 seconds.
     */
    private long mHttpTimeOut = 30000;

    /**
     * Gap between repeated location requests in milliseconds, default 2000.
     */
    private long mInterval = 2000;

    private boolean mOnceLocation = false;

    private boolean mNeedAddress = false;

    private boolean mWifiScan = true;

    private boolean mKillProcess = false;

    private boolean mGpsFirst = false;

    private boolean mLocationCacheEnable = true;

    /**
     * When true, LocationManager.startLocation switches this object to single-shot mode by calling
     * setOnceLocation(true) on it.
     */
    private boolean mOnceLocationLatest = false;

    private boolean mSensorEnable = false;

    private CmccLocationProtocol mLocationProtocol = CmccLocationProtocol.HTTP;

    private CmccLocationMode mLocationMode = CmccLocationMode.Hight_Accuracy;

    /**
     * Null means no scenario preset has been applied; it parcels as -1.
     */
    private CmccLocationPurpose mLocationPurpose = null;

    private CoordinateConverter.CoordType coordType = CoordinateConverter.CoordType.ALIYUN;

    /**
     * 定位请求协议
     */
    public enum CmccLocationProtocol {
        /**
         * http协议
         */
        HTTP,
        /**
         * https协议
         */
        HTTPS
    }

    /**
     * 定位模式 {@link CmccLocationMode#Hight_Accuracy} 高精度定位模式，使用GPS；
     * {@link CmccLocationMode#Device_Sensors} 仅用设备定位模式，使用GPS；
     * {@link CmccLocationMode#Battery_Saving} 低功耗定位模式，不使用GPS；
     */

    public static enum CmccLocationMode {
        /**
         * Constants are parcelled by ordinal (Battery_Saving 0, Device_Sensors 1, Hight_Accuracy
         * 2), so inserting or reordering constants changes how earlier parcels decode.
         */
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    /**
     * 场景定位，设置针对相关场景的定位优化
     */

    public enum CmccLocationPurpose {
        /**
         * Also parcelled by ordinal: SignIn 0, Sport 1, Transport 2.
         */
        SignIn, Sport, Transport
    }

    public CmccLocationClientOption() {
    }


    /**
     * The read order must mirror writeToParcel exactly: one byte per boolean (any nonzero value is
     * true) and the two longs in second and third place. Protocol, mode, purpose and coordType
     * follow as ordinals, with -1 standing for null.
     */
    protected CmccLocationClientOption(Parcel in) {
        mMockEnable = in.readByte() != 0;
        mHttpTimeOut = in.readLong();
        mInterval = in.readLong();
        mOnceLocation = in.readByte() != 0;
        mNeedAddress = in.readByte() != 0;
        mWifiScan = in.readByte() != 0;
        mKillProcess = in.readByte() != 0;
        mGpsFirst = in.readByte() != 0;
        mLocationCacheEnable = in.readByte() != 0;
        mOnceLocationLatest = in.readByte() != 0;
        mSensorEnable = in.readByte() != 0;
        mLocationProtocol = fromOrdinal(CmccLocationProtocol.values(), in.readInt());
        mLocationMode = fromOrdinal(CmccLocationMode.values(), in.readInt());
        mLocationPurpose = fromOrdinal(CmccLocationPurpose.values(), in.readInt());
        coordType = fromOrdinal(CoordinateConverter.CoordType.values(), in.readInt());
    }

    /**
     * Maps a parcelled ordinal back to a constant. -1 becomes null, and any other value indexes
     * the values array directly, so a value outside 0 to length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static <T> T fromOrdinal(T[] values, int ordinal) {
        return ordinal == -1 ? null : values[ordinal];
    }

    /**
     * Android reads this static field to rebuild instances from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<CmccLocationClientOption> CREATOR = new Creator<CmccLocationClientOption>() {
        @Override
        public CmccLocationClientOption createFromParcel(Parcel in) {
            return new CmccLocationClientOption(in);
        }

        @Override
        public CmccLocationClientOption[] newArray(int size) {
            return new CmccLocationClientOption[size];
        }
    };

    public boolean isMockEnable() {
        return mMockEnable;
    }

    /**
     * 是否允许模拟位置
     */

    public CmccLocationClientOption setMockEnable(boolean mockEnable) {
        this.mMockEnable = mockEnable;
        return this;
    }

    /**
     * 单位：毫秒
     */
    public long getHttpTimeOut() {
        return mHttpTimeOut;
    }

    /**
     * 设置网络请求超时时间 单位：毫秒
     */
    public CmccLocationClientOption setHttpTimeOut(long mHttpTimeOut) {
        this.mHttpTimeOut = mHttpTimeOut;
        return this;
    }

    /**
     * 单位：毫秒
     */
    public long getInterval() {
        return mInterval;
    }

    /**
     * 设置发起定位请求的间隔需要大于等于1000ms才是有效的 单位：毫秒
     */
    public CmccLocationClientOption setInterval(long mInterval) {
        // Stored as given, with no range check. Values under 1000 are only raised when the option
        // goes through LocationManager.setOption.
        this.mInterval = mInterval;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    /**
     * 设置单次定位（该方法默认为false ）
     */
    public CmccLocationClientOption setOnceLocation(boolean mOnceLocation) {
        this.mOnceLocation = mOnceLocation;
        return this;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    /**
     * 返回的定位结果是否包含地址信息
     */
    public CmccLocationClientOption setNeedAddress(boolean mNeedAddress) {
        this.mNeedAddress = mNeedAddress;
        return this;
    }


    public boolean isWifiScan() {
        return mWifiScan;
    }

    /**
     * 设置网络过程中是否强制WiFi扫描
     */
    public CmccLocationClientOption setWifiScan(boolean mWifiScan) {
        this.mWifiScan = mWifiScan;
        return this;
    }

    public boolean isKillProcess() {
        return mKillProcess;
    }

    /**
     * 设置定位服务在stop状态下是否杀死后台定位服务
     */

    public CmccLocationClientOption setKillProcess(boolean killProcess) {
        this.mKillProcess = killProcess;
        return this;
    }

    public boolean isGpsFirst() {
        return mGpsFirst;
    }


    /**
     * 设置是否需要优先返回的GPS数据
     */

    public CmccLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.mGpsFirst = gpsFirst;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return mLocationCacheEnable;
    }

    /**
     * 设置是否开启定位缓存机制
     */
    public CmccLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.mLocationCacheEnable = locationCacheEnable;
        return this;
    }

    public CoordinateConverter.CoordType getCoordType() {
        return coordType;
    }

    /**
     * 设置坐标转换的目标坐标系类型
     */
    public CmccLocationClientOption convert(CoordinateConverter.CoordType coordType) {
        this.coordType = coordType;
        return this;
    }

    public boolean isOnceLocationLatest() {
        return mOnceLocationLatest;
    }

    /**
     * 设置是否获取最近一次的单次定位结果，开启后定位时按单次定位处理
     */
    public CmccLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.mOnceLocationLatest = onceLocationLatest;
        return this;
    }

    public boolean isSensorEnable() {
        return mSensorEnable;
    }

    /**
     * 设置是否启用方向传感器
     */
    public CmccLocationClientOption setSensorEnable(boolean enable) {
        this.mSensorEnable = enable;
        return this;
    }

    /**
     * 网络协议
     */
    public CmccLocationProtocol getLocationProtocol() {
        return mLocationProtocol;
    }

    /**
     * 设置网络请求协议
     */
    public CmccLocationClientOption setLocationProtocol(CmccLocationProtocol protocol) {
        this.mLocationProtocol = protocol;
        return this;
    }

    public CmccLocationMode getLocationMode() {
        return mLocationMode;
    }

    /**
     * 设置定位模式
     */

    public CmccLocationClientOption setLocationMode(CmccLocationMode locationMode) {
        this.mLocationMode = locationMode;
        return this;
    }

    public CmccLocationPurpose getLocationPurpose() {
        return mLocationPurpose;
    }

    /**
     * 通过设置Purpose 来快速设置对应场景的SDK配置
     */
    public CmccLocationClientOption setLocationPurpose(CmccLocationPurpose locationPurpose) {
        // The purpose is stored before the null check, so passing null clears the preset label but
        // leaves every other flag as it is.
        this.mLocationPurpose = locationPurpose;
        if (this.mLocationPurpose == null) {
            return this;
        }

        // The preset overwrites onceLocation, mode, wifiScan, onceLocationLatest, gpsFirst and
        // mockEnable, so earlier setter calls for those fields are lost. Interval, timeout,
        // address, cache, kill-process, sensor, protocol and coordType are left as they are. Call
        // individual setters after this one to adjust a preset.
        switch (locationPurpose) {
            // SignIn asks for one high-accuracy fix that takes the latest single result, without
            // GPS priority and without mock locations: onceLocation=true, onceLocationLatest=true,
            // gpsFirst=false, mockEnable=false.
            case SignIn:
                mOnceLocation = true;
                mLocationMode = CmccLocationMode.Hight_Accuracy;
                mWifiScan = true;
                mOnceLocationLatest = true;
                mGpsFirst = false;
                mMockEnable = false;
                break;
            // Sport and Transport share one preset: continuous high-accuracy tracking that prefers
            // GPS results and refuses mock locations.
            case Sport:
            case Transport:
                mOnceLocation = false;
                mLocationMode = CmccLocationMode.Hight_Accuracy;
                mWifiScan = true;
                mOnceLocationLatest = false;
                mGpsFirst = true;
                mMockEnable = false;
                break;
            default:
                break;

        }
        return this;
    }

    @Override
    public CmccLocationClientOption clone() {

        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // A fresh instance is filled by hand. Every field is a primitive or an enum, so a field
        // copy is complete. Like the parcel, it also carries protocol, mode, purpose and
        // coordType.
        CmccLocationClientOption option = new CmccLocationClientOption();
        option.mMockEnable = this.mMockEnable;
        option.mHttpTimeOut = this.mHttpTimeOut;
        option.mInterval = this.mInterval;
        option.mOnceLocation = this.mOnceLocation;
        option.mNeedAddress = this.mNeedAddress;
        option.mWifiScan = this.mWifiScan;
        option.mKillProcess = this.mKillProcess;
        option.mGpsFirst = this.mGpsFirst;
        option.mLocationCacheEnable = this.mLocationCacheEnable;
        option.mOnceLocationLatest = this.mOnceLocationLatest;
        option.mSensorEnable = this.mSensorEnable;
        option.mLocationProtocol = this.mLocationProtocol;
        option.mLocationMode = this.mLocationMode;
        option.mLocationPurpose = this.mLocationPurpose;
        option.coordType = this.coordType;
        return option;
    }


    /**
     * 开启或关闭日志输出
     */
    public void enableLog(boolean log) {
        // Changes LogUtil globally rather than any field of this option, so the choice is neither
        // cloned nor parcelled and applies regardless of instance.
        LogUtil.info("enableLog called: " + log);
        if (log)
            LogUtil.enableLog();
        else
            LogUtil.disableLog();
    }


    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads. The order is the first boolean,
        // then the two longs, then the other eight booleans as bytes 1 or 0, then four ints.
        dest.writeByte((byte) (mMockEnable ? 1 : 0));
        dest.writeLong(mHttpTimeOut);
        dest.writeLong(mInterval);
        dest.writeByte((byte) (mOnceLocation ? 1 : 0));
        dest.writeByte((byte) (mNeedAddress ? 1 : 0));
        dest.writeByte((byte) (mWifiScan ? 1 : 0));
        dest.writeByte((byte) (mKillProcess ? 1 : 0));
        dest.writeByte((byte) (mGpsFirst ? 1 : 0));
        dest.writeByte((byte) (mLocationCacheEnable ? 1 : 0));
        dest.writeByte((byte) (mOnceLocationLatest ? 1 : 0));
        dest.writeByte((byte) (mSensorEnable ? 1 : 0));
        // Each enum is written as its ordinal, with -1 for null so that fromOrdinal can restore
        // null. For example, HTTPS writes 1 and a null purpose writes -1.
        dest.writeInt(mLocationProtocol == null ? -1 : mLocationProtocol.ordinal());
        dest.writeInt(mLocationMode == null ? -1 : mLocationMode.ordinal());
        dest.writeInt(mLocationPurpose == null ? -1 : mLocationPurpose.ordinal());
        dest.writeInt(coordType == null ? -1 : coordType.ordinal());
    }
}
