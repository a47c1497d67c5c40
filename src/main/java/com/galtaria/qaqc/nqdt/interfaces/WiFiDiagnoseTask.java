/*
 * Checks the Wi-Fi signal and delivers a WiFiDetectResult or an error message to
 * IWiFiResultCallBack; cancel stops the check.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.IWiFiResultCallBack;

/**
 * 网关Wi-Fi信号检测
 */
public interface WiFiDiagnoseTask {
    /**
     * Wi-Fi信号检测
     */
    void diagnosisWiFiCallBack(IWiFiResultCallBack callBack);

    void cancel();
}
