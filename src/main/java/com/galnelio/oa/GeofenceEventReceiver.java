package com.galnelio.oa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import android.location.LocationManager;

/**
 * Receives the broadcast that Tencent's geofence manager sends through the fence's PendingIntent
 * (action ACTION_TRIGGER_GEOFENCE, extra LocationManager.KEY_PROXIMITY_ENTERING as with Android's
 * proximity alerts) and tells the listener whether the phone is inside the fence.
 */
public class GeofenceEventReceiver extends BroadcastReceiver {
    public static final String ACTION_TRIGGER_GEOFENCE = "com.galnelio.oa.GeofenceEventReceiver";

    public interface GeoFenceEventListener {
        void onGeoFenceEventBack(boolean in);
    }

    private GeoFenceEventListener listener;

    public void setGeoFenceEventListener(GeoFenceEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && ACTION_TRIGGER_GEOFENCE.equals(intent.getAction())) {
            listener.onGeoFenceEventBack(intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        }
    }
}
