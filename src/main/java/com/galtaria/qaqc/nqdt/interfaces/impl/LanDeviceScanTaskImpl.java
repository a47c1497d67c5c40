/*
 * Scans the LAN for devices after confirming Wi-Fi is connected, delegating to one LanScanner
 * created per instance with a timeout of 1000. The constructor registers the instance with the SDK
 * network monitor, so a network change stops the scanner through cancel. scanLanDevice calls the
 * scanner directly, so errors from the Wi-Fi check or a missing SDK context reach the callback's
 * onError.
 */
package com.galtaria.qaqc.nqdt.interfaces.impl;

import com.galtaria.qaqc.nqdt.NqdtSDK;
import com.galtaria.qaqc.nqdt.R;
import com.galtaria.qaqc.nqdt.exception.ContextUninitializedException;
import com.galtaria.qaqc.nqdt.interfaces.LanDeviceScanTask;
import com.galtaria.qaqc.nqdt.interfaces.NetworkChangeListener;
import com.galtaria.qaqc.nqdt.interfaces.callback.ILanDeviceFoundCallBack;

import unnamed.LanScanner;
import unnamed.NetworkUtils2;
import unnamed.ResourceUtils;

public class LanDeviceScanTaskImpl implements LanDeviceScanTask, NetworkChangeListener {


    public LanScanner scanner;


    public LanDeviceScanTaskImpl() {

        //初始化网络监听
        NqdtSDK.getNetWorkMonitor().register(LanDeviceScanTaskImpl.this);
        scanner = new LanScanner();
    }


    @Override
    public void scanLanDevice(ILanDeviceFoundCallBack callBack) {
        //wifi是否打开
        try {
            // Without Wi-Fi the scan is refused with an error and the scanner is left untouched.
            if (!NetworkUtils2.isWifiConnected()) {
                callBack.onError(ResourceUtils.getString(R.string.nqdt_wifi_closed_error));
                return;
            }
            // The timeout is set again before every scan, so each scan starts with the same value.
            scanner.setTimeout(1000);
            scanner.findDevices(callBack);
        } catch (ContextUninitializedException e) {
            e.printStackTrace();
            callBack.onError("SDK未获取到ApplicationContext，请确认是否NqdtSDK 已进行初始化操作");
        }

    }


    @Override
    public void cancel() {
        if (scanner != null) {
            // The same scanner instance is reused by later scans after it is stopped.
            scanner.stop();
        }
    }


    @Override
    public void onNetChanged() {
        /**
         * 网络发生变化，停止检测
         */
        cancel();
    }


}
