/*
 * Receives a WiFiDetectResult when a Wi-Fi check succeeds, or an error message.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.wifi.WiFiDetectResult;

public interface IWiFiResultCallBack {

    void onSuccess(WiFiDetectResult result);

    void onError(String errorMsg);

}
