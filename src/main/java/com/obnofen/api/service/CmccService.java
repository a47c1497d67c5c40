/*
 * Android Service that listens for GPS fixes from LocationManager and, for each fix, converts and
 * stores it through GPSDataManager, passes it to an optional listener and saves a record of
 * coordinates with current network and device data through SelfLogDataManager. onCreate registers
 * a NetWorkChangReceiver for Wi-Fi and connectivity broadcasts, and a netType of 1 from it starts
 * uploading the saved records. onStartCommand reads the notificationtype extra: 1 enters the
 * foreground, 2 counts a stop and may leave it, and any other value picks a GPS request mode from
 * the intent's flags. Bound clients get LocationBinder to reach the service or change GPS interval
 * and distance; onDestroy removes updates and the receiver.
 */
package com.obnofen.api.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.obnofen.api.NetWorkChangReceiver;
import com.obnofen.api.bean.DeviceInfo;
import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.LogUtil;
import com.obnofen.api.util.NetInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：定位services
 */
public class CmccService extends Service implements LocationListener, NetWorkChangReceiver.OnNetChangedListener {

    /**
     * Request modes, read from intent.getFlags() when notificationtype is neither 1 nor 2; a flags
     * value matching none of them makes no GPS request.
     */
    public final static int ONCE_LOCATION = 0;
    public final static int NORMAL_LOCATION = 1;
    public final static int DATA_UPLOAD_LOCATION = 3;
    /**
     * Intent extra keys read by onStartCommand.
     */
    public final static String NOTIFICATIONTYPE = "notificationtype";
    public final static String NOTIFICATIONID = "notificationid";
    public final static String NOTIFICATION = "notification";
    public final static String ISSHOWNOTFICATION = "isshownotfication";
    public final static double POS_DEVIATION = 0.0009; // 经纬度合理范围所接受误差

    public final static long DEF_GPS_MIN_TIME = 1000; // 定位sdk gps上报频率
    /**
     * 1000 * 60 * 20 = 1,200,000 ms.
     */
    public final static long DATA_UPLOAD_GPS_MIN_TIME = 1000 * 60 * 20; //数据上传定位界面 gps上报频率
    public final static long DEF_GOP_MIN_DISTANCE = 0; // 定位sdk gps最小移动距离
    public final static long DATA_UPLOAD_GOP_MIN_DISTANCE = 50;// 数据上传定位界面 gps最小移动距离
    /**
     * Obtained in onCreate and used by every GPS request and by onDestroy.
     */
    private LocationManager mLocationManager;
    /**
     * Single listener slot; setting a new one replaces the old, and null stops forwarding.
     */
    private OnLocationChangedListener mOnLocationChangedListener;

    private NetWorkChangReceiver netWorkChangReceiver;

    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered.
     */
    private boolean isRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but all of them reach this same service instance.
        return new LocationBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        netWorkChangReceiver = new NetWorkChangReceiver();
        netWorkChangReceiver.setOnNetChangedListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Stays registered for the service's lifetime and is removed in onDestroy.
        registerReceiver(netWorkChangReceiver, intentFilter);
        isRegistered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return from super.onStartCommand is sticky, so after a restart the intent
        // can be null; such a call does nothing.
        if (intent != null) {
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            int notificationtype = intent.getIntExtra(NOTIFICATIONTYPE, 0);
            int notificationid = intent.getIntExtra(NOTIFICATIONID, 0);
            if (notificationtype == 1) {
                // 利用notificationid启动前台服务
                if (notificationid != 0 && notification != null) {
                    // Each accepted start adds one to notificationCount; without a nonzero id and
                    // a notification nothing changes.
                    this.startForeground(notificationid, notification);
                    mIsForeground = true;
                    notificationCount++;
                }
            } else if (notificationtype == 2) {
                // 利用notificationid关闭前台服务
                if (intent.getBooleanExtra(ISSHOWNOTFICATION, true)) {
                    // When ISSHOWNOTFICATION is absent or true, one start is counted off, never
                    // going below 0.
                    notificationCount = notificationCount > 0 ? notificationCount - 1 : notificationCount;
                }
                // Example: two starts give 2; the first stop leaves 1 and calls
                // stopForeground(false), which leaves the foreground state but keeps the
                // notification and mIsForeground; the second reaches 0 and removes it.
                if (notificationCount <= 0) {
                    stopForeground(true);
                    mIsForeground = false;
                } else {
                    stopForeground(false);
                }
            } else {
                // The intent flags double as the request mode, matched against ONCE_LOCATION,
                // NORMAL_LOCATION or DATA_UPLOAD_LOCATION.
                requestLocationUpdates(intent.getFlags());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both single and continuous GPS requests registered with this listener.
        mLocationManager.removeUpdates(this);
        // Also clears a notification still shown after stopForeground(false).
        if (mIsForeground) {
            stopForeground(true);
        }
        if (isRegistered) {
            unregisterReceiver(netWorkChangReceiver);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            if (converter != null) {
                // 通gps定位结果转化为CmccLocation
                CmccLocation cmccLocation = converter.locationToCmccLocation(location, new CmccLocation(), getApplicationContext());
                // 保存gps定位结果到本地
                GPSDataManager.getInstance(this).addGpsData(cmccLocation);
            }

            // The listener gets the raw Location, not the converted CmccLocation.
            if (mOnLocationChangedListener != null) {
                mOnLocationChangedListener.onLocationChanged(location);
            }

            LogUtil.info(location.toString());

            // Runs on every non-null fix, after local storage and listener forwarding.
            saveLog(location);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onNetChanged(int netType) {
        // 发起上传 缓存数据
        if (netType == 1) {
            SelfLogDataManager.getInstance(this).uploadLocationDatas();
        }
    }

    public class LocationBinder extends Binder {
        public CmccService getService() {
            return CmccService.this;
        }

        /**
         * Replaces the current GPS request with the given interval (ms) and distance (m), without
         * the GPS_LIST check that start commands go through.
         */
        public void setGpsParams(long minTime, long minDistance) {
            requestLocationUpdates(minTime, minDistance);
        }
    }

    /**
     * Field initialisers run before onCreate, so the converter is ready for the first fix.
     */
    private DataConverter converter = new DataConverter();

    // 判断通知是否开启及其数量
    private boolean mIsForeground;
    /**
     * Accepted foreground starts minus counted stops, floored at 0.
     */
    private int notificationCount;
    /**
     * Written only by saveLog and overwritten on each fix.
     */
    private Location mLastLocation;

    // 根据传入类型，设置不同的gps时间点值，type==3，数据上传-定位特殊处理
    private void requestLocationUpdates(int type) {
        // No request is made when GPS is off or no GPS_LIST entry is true.
        if (!isStartGps()) {
            return;
        }
        switch (type) {
            case ONCE_LOCATION:
                // Both fine and coarse permission are required; missing either skips the request
                // without notice.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // One fix, then no more updates; a null Looper delivers the callback on the
                // calling thread's Looper.
                mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
                break;
            case NORMAL_LOCATION:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Every 1 s with no distance threshold.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DEF_GPS_MIN_TIME, DEF_GOP_MIN_DISTANCE, this);
                break;
            case DATA_UPLOAD_LOCATION:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Interval of 20 minutes with a 50 m minimum move between updates.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DATA_UPLOAD_GPS_MIN_TIME, DATA_UPLOAD_GOP_MIN_DISTANCE, this);
                break;
        }
    }

    private void requestLocationUpdates(long minTime, long minDistance) {
        // Checks only that the GPS provider is enabled, not GPS_LIST.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Removing first leaves a single registration with the new parameters.
        mLocationManager.removeUpdates(this);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
    }

    public void setmOnLocationChangedListener(OnLocationChangedListener listener) {
        this.mOnLocationChangedListener = listener;
    }

    public interface OnLocationChangedListener {
        public void onLocationChanged(Location location);
    }

    // gps是否开启且GPS_LIST中存在启用项
    private boolean isStartGps() {
        boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOpen) {
            return false;
        }
        // True as soon as one entry is true; an empty list gives false.
        for (Boolean active : SDKConstant.GPS_LIST) {
            if (active == true) {
                return true;
            }
        }
        return false;
    }

    private void saveLog(Location location) {
        mLastLocation = location;
        // A new one-element list per call, so each fix becomes its own saved record.
        List<UploadDataBean> uploadDataBeans = new ArrayList<>();

        UploadDataBean uploadDataBean = new UploadDataBean();
        // Network data is read when the fix arrives, pairing the current Wi-Fi and cell state with
        // the GPS coordinates.
        NetInfo netInfo = NetInfoUtil.getNomarInfo(CmccService.this, true);
        DeviceInfo deviceInfo = DeviceInfoUtil.getDeviceInfo(CmccService.this);
        uploadDataBean.setWlans(netInfo.getWifiItems());
        uploadDataBean.setCellinfos(netInfo.getCellItems());
        uploadDataBean.setAltitude(mLastLocation.getAltitude());
        uploadDataBean.setLongitude(mLastLocation.getLongitude());
        uploadDataBean.setLatitude(mLastLocation.getLatitude());
        // Records the save moment from System.currentTimeMillis(), not location.getTime().
        uploadDataBean.setTime(System.currentTimeMillis());
        uploadDataBean.setNetwork(netInfo.getNetType());
        uploadDataBean.setImei(deviceInfo.getIMEI());
        uploadDataBean.setImsi(deviceInfo.getIMSI());
        uploadDataBean.setVersion(deviceInfo.getVersion() + "");

        uploadDataBeans.add(uploadDataBean);

        // 记录dataBeans
        SelfLogDataManager.getInstance(CmccService.this).saveLog(uploadDataBeans);
    }
}
