package com.obnofen.api.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.loc.fence.GeoFenceConstant;
import com.loc.utils.PositionUtil;

/**
 * 系统定位结果转换和GPS、网络状态
 */
public class DataConverter {
    /** 参与定位的卫星数 */
    public static int strongGpsCount = 0;

    private static LocationManager sLocationManager;
    private static GnssStatus.Callback sGnssCallback;

    /**
     * 注册卫星状态监听，更新可见卫星数GeoFenceConstant.GPSCount和参与定位的卫星数strongGpsCount；没有定位权限时不注册
     */
    public static void getGPSCount(Context context) {
        if (sGnssCallback != null) {
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        sGnssCallback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                int used = 0;
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    if (status.usedInFix(i)) {
                        used++;
                    }
                }
                GeoFenceConstant.GPSCount = status.getSatelliteCount();
                strongGpsCount = used;
            }
        };
        sLocationManager.registerGnssStatusCallback(sGnssCallback, new Handler(Looper.getMainLooper()));
    }

    public static void clear() {
        if (sGnssCallback != null) {
            sLocationManager.unregisterGnssStatusCallback(sGnssCallback);
            sGnssCallback = null;
        }
        GeoFenceConstant.GPSCount = 0;
        strongGpsCount = 0;
    }

    public static boolean isWifiConnected(Context context) {
        return SelfLogDataManager.getInstance(context).hasWifiConnection(context);
    }

    /**
     * GPS开关是否打开；checkPermission为true时还要求有定位权限
     */
    public static boolean isGpsOpen(Context context, boolean checkPermission) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean open = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (checkPermission) {
            open = open && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        return open;
    }

    /**
     * 把系统GPS定位结果填入cmccLocation并转为火星坐标
     */
    public CmccLocation locationToCmccLocation(Location location, CmccLocation cmccLocation, Context context) {
        cmccLocation.setProvider(LocationManager.GPS_PROVIDER);
        cmccLocation.setTime(location.getTime());
        cmccLocation.setLatitude(location.getLatitude());
        cmccLocation.setLongitude(location.getLongitude());
        cmccLocation.setAltitude(location.getAltitude());
        cmccLocation.setAccuracy(location.getAccuracy());
        cmccLocation.setSpeed(location.getSpeed());
        cmccLocation.setBearing(location.getBearing());
        cmccLocation.setSatellites(strongGpsCount);
        cmccLocation.setLocationType(1);
        return PositionUtil.gps84_To_Gcj02(cmccLocation);
    }
}
