package com.galnelio.oa;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A location fix from Tencent's location SDK, handed to the CallBack as a map with address,
 * latitude, longitude, accuracy and provider. startSingleDistrict asks for one fix,
 * startDistrict for a fix every few seconds until stop(). A request the SDK refuses (non-zero
 * code, e.g. 3 when its native library cannot be loaded) or a failed fix calls back() instead.
 */
public class QQLocation implements TencentLocationListener {
    private final Context context;
    private final CallBack callBack;
    private TencentLocationManager manager;

    public QQLocation(Context context, CallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    private TencentLocationRequest request() {
        return TencentLocationRequest.create()
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setAllowGPS(true);
    }

    public void startSingleDistrict() {
        manager = TencentLocationManager.getInstance(context);
        int error = manager.requestSingleFreshLocation(request(), this, Looper.getMainLooper());
        Log.e("QQLocation", "requestSingleFreshLocation:" + error);
        if (error != 0) {
            callBack.back();
        }
    }

    public void startDistrict() {
        manager = TencentLocationManager.getInstance(context);
        int error = manager.requestLocationUpdates(request().setInterval(3000), this);
        Log.e("QQLocation", "requestLocationUpdates:" + error);
        if (error != 0) {
            callBack.back();
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error != TencentLocation.ERROR_OK) {
            Log.e("QQLocation", "error:" + error + " " + reason);
            callBack.back();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("address", location.getAddress());
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));
        map.put("accuracy", String.valueOf(location.getAccuracy()));
        map.put("provider", location.getProvider());
        callBack.backlocation(map);
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        Log.e("QQLocation", name + ":" + status + " " + desc);
    }
}
