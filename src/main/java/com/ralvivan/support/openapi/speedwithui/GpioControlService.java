/*
 * Background service that logs its lifecycle and restores network state when the app's task is
 * removed, unless the extra Wi-Fi module is powered. When it is not powered, the service
 * broadcasts a CLOSE_LAN action. It then uses the shared SpeedTestState flags to switch Wi-Fi or
 * mobile data back on. Binding is not supported, so the service can only be started.
 */
package com.ralvivan.support.openapi.speedwithui;

import app.speedtest.config.SpeedTestState;
import app.speedtest.net.NetworkConnector;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.ralvivan.support.openapi.StExtraWifi;

public class GpioControlService extends Service {
    public static final String TAG = "GpioControlService";
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.i(TAG,"服务onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"服务onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"服务onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG,"onTaskRemoved-------1" );
        // 判断是否加电，decision whether gpio power on
        if (StExtraWifi.getInstance(this).isExtraWifiPowered()) {
            // 上电，power on
            Log.d(TAG,"onTaskRemoved-------2" );
        } else {
            //other situation .
            Log.d(TAG,"onTaskRemoved-------3" );
            sendBroadcast(new Intent("senter.intent.action.CLOSE_LAN"));
            // Each flag is cleared before its radio is restored, so a later call restores nothing
            // twice.
            if (SpeedTestState.enabled) {
                Log.d(TAG,"onTaskRemoved-------4" );
                SpeedTestState.enabled = false;
                NetworkUtils.setWifiEnabled(true);
            }
            if (SpeedTestState.active) {
                Log.d(TAG,"onTaskRemoved-------5" );
                SpeedTestState.active = false;
                NetworkConnector.setMobileDataState(this,true);
            }
        }
        Log.d(TAG,"onTaskRemoved-------7" );

        super.onTaskRemoved(rootIntent);
    }
}
