/*
 * Runs a Wi-Fi diagnosis on a single-thread executor. The task checks that Wi-Fi is connected and
 * then checks online status with NetworkChecker. If the device is online, it attaches the callback
 * to a new WifiDetectorImpl and starts detection. Every failure path ends in callBack.onError. A
 * network change calls shutdownNow on the executor, which interrupts the running task and drops
 * queued ones; the next diagnosis then builds a new executor.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.WiFiDiagnoseTask;
import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.NetworkChecker;
import unnamed.NetworkUtils2;
import unnamed.ResourceUtils;
import unnamed.WifiDetector;
import unnamed.WifiDetectorImpl;

public class WiFiDiagnoseTaskImpl implements WiFiDiagnoseTask, NetworkChangeListener {

    public ExecutorService singleThreadPool;

    public WiFiDiagnoseTaskImpl() {
        NqdtSDK.getNetWorkMonitor().register(this);
        // The pool comes from the SDK. diagnosisWiFiCallBack replaces it when it is null or shut down.
        singleThreadPool = NqdtSDK.getSingleThreadPool();
    }

    @Override
    public void diagnosisWiFiCallBack(final IWiFiResultCallBack callBack) {
        // After cancel() the pool reports isShutdown, and execute on it would throw
        // RejectedExecutionException, so the pool is replaced first.
        if (singleThreadPool == null || singleThreadPool.isShutdown()) {
            //那么就new 一个线程去执行
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This check runs on the pool thread, so even a Wi-Fi-off error reaches the
                    // callback asynchronously.
                    if (!NetworkUtils2.isWifiConnected()) {
                        callBack.onError(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
                        return;
                    }
                    NetworkChecker networkChecker = new NetworkChecker();
                    if (networkChecker.isOnline()) {
                        WifiDetector wifiDetector = new WifiDetectorImpl();
                        wifiDetector.register(callBack);
                        wifiDetector.detect();
                    }else {
                        // Being offline is reported with the nqdt_unauthorized_wifi_permission
                        // string.
                        callBack.onError(ResourceUtils.getString(R.string.nqdt_unauthorized_wifi_permission));
                    }
                } catch (ContextUninitializedException e) {
                    e.printStackTrace();
                    callBack.onError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onNetChanged() {
        cancel();
    }

    @Override
    public void cancel() {
        // The guard skips a second shutdownNow. Shutting the pool down is what makes the next
        // diagnosisWiFiCallBack create a fresh executor.
        if (singleThreadPool != null && !singleThreadPool.isTerminated() && !singleThreadPool.isShutdown()) {
            singleThreadPool.shutdownNow();
        }
    }

}
