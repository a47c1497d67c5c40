/*
 * Receives each Device as a LAN scan finds it, the whole device list when the scan ends, or an
 * error message.
 */
package com.galtaria.qaqc.nqdt.interfaces.callback;

import com.galtaria.qaqc.nqdt.model.Device;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ILanDeviceFoundCallBack {
    void onDeviceFound(Device device);

    void onFinished(CopyOnWriteArrayList<Device> deviceList);

    void onError(String msg);
}
