/*
 * On each broadcast it classifies connectivity as none, wifi or mobile, stores the result in a
 * static field, and, once the map is initialized, reports 0, 1 or 2 to MapCore. It also starts one
 * UpdateThread the first time a broadcast arrives after initialization. That thread receives the
 * handler set through setM_handler, and Release stops it.
 */
package com.obnofen.internal.driver.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.mapcore.offlinemap.UpdateThread;
import com.obnofen.internal.maps.KMapInitializer;

public class NetWorkMonitorReceiver extends BroadcastReceiver {
    public static String TAG = "com.obnofen.internal.driver.broadcastReceiver.NetWorkMonitorReceiver";

    public enum NET_TYPE {
        no_net,
        wifi,
        mobile
    }

    /**
     * Static and shared by all instances; it stays no_net until the first broadcast arrives.
     */
    public static NET_TYPE NetType = NET_TYPE.no_net;
    /**
     * Must be set before the first broadcast after initialization, because the update thread takes
     * the handler only when it is created.
     */
    private Handler m_handler;
    UpdateThread mUpdateThread = null;

    public NetWorkMonitorReceiver() {
        super();
    }

    public Handler getM_handler() {
        return m_handler;
    }

    public void setM_handler(Handler m_handler) {
        this.m_handler = m_handler;
    }

    /**
     * After this the next broadcast after initialization starts a new update thread.
     */
    public void Release() {
        if (mUpdateThread != null) {
            mUpdateThread.Release();
            mUpdateThread = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "KMapView registerReceiver onReceive " + intent.getAction());
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without a mobile or wifi radio report no NetworkInfo for it
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifConnected = wifNetInfo != null && wifNetInfo.isConnected();

        // A broadcast received before initialization starts no thread; a later one will.
        if (KMapInitializer.isIntialized() && mUpdateThread == null) {
            mUpdateThread = new UpdateThread(m_handler, null );
            mUpdateThread.start();
        }

        if (!mobConnected && !wifConnected) {
            NetType = NET_TYPE.no_net;
            if (KMapInitializer.isIntialized()) {
                MapCore.setNetworkStatus(0);
            }
        } else if (wifConnected) {
            NetType = NET_TYPE.wifi;
            Log.i(TAG, "wifNetInfo connection!");
            if (KMapInitializer.isIntialized()) {
                MapCore.setNetworkStatus(1);
            }
        } else if (mobConnected) {
            NetType = NET_TYPE.mobile;
            Log.i(TAG, "mobNetInfo connection!");
            if (KMapInitializer.isIntialized()) {
                MapCore.setNetworkStatus(2);
            }
        }
    }
}
