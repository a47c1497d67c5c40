/*
 * Reports the last device GPS fix held by GPSDataManager to the listeners of BaseContextProvider.
 * startLocation delivers a fresh fix at once or schedules a single retry through run on the main
 * looper. notifyLocation then either requests an address through a RegeoTask, with onResult
 * completing that path, or stores and delivers the fix directly. Each fix reaching listeners
 * through the two-arg overload is saved in PositionDBManger first, and the one-arg overload
 * converts it to mOption's coordinate type just before delivery.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.fence.DPoint;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.CoordinateConverter;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.loc.fence.GeoFenceConstant;
import com.loc.utils.PositionUtil;

public class GPSProvider extends BaseContextProvider implements Runnable, RegeoTask.OnRequestCallback {
    /**
     * Shared by every provider that has no option of its own; setOption(null) falls back to it.
     */
    private static final GPSOption DEF_OPTION = new GPSOption();
    private static final double EARTH_RADIUS = 6378137.0;    //赤道半径(单位m)
    GPSOption mOption = DEF_OPTION;
    /**
     * Bound to the main looper, so run executes on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    PositionDBManger manger = null;
    GPSDataManager gpsDataManager = null;

    public GPSProvider(Context context) {
        super(context);

    }

    @Override
    public void startLocation() {

        CmccLocation cmccLocation = fetchCurrentGpsLocation();
        long time = System.currentTimeMillis();
        // fetchCurrentGpsLocation already rejects fixes older than 10000 ms, and this adds a limit
        // of twice the interval. With the 2000 default the limit is 4000 ms. A 3 s old fix is sent
        // now, while a 6 s old one waits 2000 ms for run, which delivers whatever fix is held by
        // then.
        if (cmccLocation != null && time - cmccLocation.getTime() <= (mOption.getInterval() * 2)) {
            notifyLocation(cmccLocation);
        } else {
            // run does not repost itself, so this gives at most one delayed retry per
            // startLocation call.
            mHandler.postDelayed(this, mOption.getInterval());
        }

    }


    @Override
    public void stopLocation() {
        // The null token clears every pending callback, including a scheduled run.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void destory() {
        stopLocation();
        mHandler = null;
    }

    public void setOption(GPSOption option) {
        if (option != null) {
            mOption = option;
        } else {
            mOption = DEF_OPTION;
        }
    }

    @Override
    public void run() {
        notifyLocation(fetchCurrentGpsLocation());
    }

    CmccLocation lastLocation = null;

    /**
     * Returns null when the GPS provider is disabled, when GPSDataManager has no fix, or when its
     * fix is more than 10000 ms old. A returned fix is tagged location type 5 with a report of
     * Wi-Fi state and the GeoFenceConstant.GPSCount satellite count.
     */
    private CmccLocation fetchCurrentGpsLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (result) {
            CmccLocation cmccLocation = null;
            cmccLocation = GPSDataManager.getInstance(mContext).getLocation();
            if (cmccLocation != null) {
                long time = System.currentTimeMillis();
                if (time - cmccLocation.getTime() > 10000) {
                    return null;
                }
                CmccLocationQualityReport cmccLocationQualityReport = new CmccLocationQualityReport();
                cmccLocationQualityReport.setWifiAble(DataConverter.isWifiConnected(mContext));

                cmccLocationQualityReport.setGPSSatellites(GeoFenceConstant.GPSCount);
                cmccLocation.setLocationType(5);
                cmccLocation.setLocationQualityReport(cmccLocationQualityReport);
            }
            return cmccLocation;
        }
        return null;
    }

    private void notifyLocation(CmccLocation cmccLocation) {

        if (cmccLocation != null) {
            if (mOption.isNeedAdress()) {
                if (manger == null) {
                    manger = PositionDBManger.getInstance(mContext);
                }
                // No stored position yet (first run) counts as (0,0), so an address is requested.
                CmccLocation last = manger.getLocation();
                double lastlat = last == null ? 0 : last.getLatitude();
                double lastlon = last == null ? 0 : last.getLongitude();
                LogUtil.info("testLocation","request:"+cmccLocation.toString());
                // A new address is requested only when the fix is more than 20 m from the stored
                // one or its address is empty.
                if (getDistance(lastlon, lastlat, cmccLocation.getLongitude(), cmccLocation.getLatitude()) > 20||cmccLocation.getAddress().equals("")) {
                    NetInfo info = NetInfoUtil.getNomarInfo(mContext,true);
                    // The point is converted with gcj_To_Gps84 before it is sent, and onResult
                    // applies gps84_To_Gcj02 to the answer.
                    DPoint dPoint = PositionUtil.gcj_To_Gps84(cmccLocation.getLatitude(), cmccLocation.getLongitude());//回转GPS
                    NetOption netOption = new NetOption();
                    netOption.setNeedAddress(true);
                    netOption.setLatitude(dPoint.getLatitude());
                    netOption.setLongtitude(dPoint.getLongitude());
                    netOption.setAccuracy(cmccLocation.getAccuracy());
                    netOption.setAltitude(cmccLocation.getAltitude());
                    JsonHttpTask task = LocationServcie.netLocation(
                            info,
                            DeviceInfoUtil.getDeviceInfo(mContext),netOption, NetInfoUtil.getLocalMacAddressFromIp());

                    // Single-shot requests use the option's HTTP timeout and repeating ones use
                    // the interval, both cast to int. With the defaults, a repeating fix gets
                    // 2000.
                    if (mOption.isOneLocate()) {
                        task.connectTimeout((int) mOption.getHttpTimeOut());
                    } else {
                        task.connectTimeout((int) mOption.getInterval());
                    }
                    executeTask(new RegeoTask(task, this, cmccLocation));
                } else {
                    notifyLocationChange(cmccLocation, false);
                }
            } else {
                notifyLocationChange(cmccLocation, false);
            }
        } else {
            // A missing fix is reported as error 14 only when isOnlyDevice is set; otherwise
            // nothing is delivered.
            if (mOption.isOnlyDevice()) {
                CmccLocation cmLocation = new CmccLocation();
                cmLocation.setProvider(LocationManager.GPS_PROVIDER);
                cmLocation.setErrorCode(14);
                cmLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(14));
                notifyLocationChange(cmLocation);
            }
        }

    }

    private void notifyLocationChange(CmccLocation cmccLocation, boolean isConvert) {

        // Only fixes with error code 0 are stored and delivered here; error locations bypass this
        // overload.
        if (cmccLocation != null && cmccLocation.getErrorCode() == 0) {
            if (isConvert) {
                cmccLocation = PositionUtil.gps84_To_Gcj02(cmccLocation);
            }
            if (manger == null) {
                manger = PositionDBManger.getInstance(mContext);
            }

            // The table is cleared before the add. Both steps run before the one-arg overload
            // rewrites the fix's coordinates.
            manger.clearTable();
            manger.addLocationData(cmccLocation);
            notifyLocationChange(cmccLocation);
        }

    }

    @Override
    protected void notifyLocationChange(CmccLocation cmccLocation) {
        try {
            // The fix's own latitude and longitude are overwritten with the converted point, so
            // listeners see converted coordinates. Any exception here is reported as error 18
            // instead.
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(mOption.getCoordType());
            DPoint dPoint = new DPoint();
            dPoint.setLatitude(cmccLocation.getLatitude());
            dPoint.setLongitude(cmccLocation.getLongitude());
            converter.coord(dPoint);
            DPoint result = converter.convert();
            cmccLocation.setLongitude(result.getLongitude());
            cmccLocation.setLatitude(result.getLatitude());
            super.notifyLocationChange(cmccLocation);
        } catch (Exception e) {
            CmccLocation cmLocation = new CmccLocation();
            cmLocation.setProvider(LocationManager.GPS_PROVIDER);
            cmLocation.setErrorCode(18);
            cmLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(18));
            super.notifyLocationChange(cmLocation);
        }
    }

    /**
     * Must be called on the main thread, as AsyncTask.execute requires. notifyLocation passes this
     * provider as the RegeoTask's callback.
     */
    public static final void executeTask(AsyncTask<Void, ? extends Object, ? extends Object> task) {
        task.execute((Void) null);
    }

    @Override
    public void onResult(CmccLocation cmccLocation) {
        // A null result is dropped without any listener call. isConvert true applies
        // gps84_To_Gcj02 before the fix is stored.
        if (cmccLocation != null) {
            try {
                notifyLocationChange(cmccLocation, true);
            } catch (Exception e) {
                CmccLocation cmLocation = new CmccLocation();
                cmLocation.setProvider(LocationManager.GPS_PROVIDER);
                cmLocation.setErrorCode(18);
                cmLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(18));
                notifyLocationChange(cmLocation);
            }
        }
    }


    // 两点间球面距离(单位m)
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {

        // Uses the haversine formula on a sphere of EARTH_RADIUS, rounded to four decimals;
        // longitude comes first in the arguments. For example, 0.0002° of latitude at the same
        // longitude gives a = 3.4907e-6 rad and s ≈ 22.2640 m, which is over the 20 m address
        // threshold.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;

    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


}
