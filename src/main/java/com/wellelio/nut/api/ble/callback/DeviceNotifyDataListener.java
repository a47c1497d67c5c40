package com.wellelio.nut.api.ble.callback;

import com.wellelio.nut.api.ble.NutDeviceController;

/** What a connected tag reports: battery level, button clicks and command responses. */
public interface DeviceNotifyDataListener {
    void onBatteryChanged(NutDeviceController controller, int battery);

    void onClickDeviceEvent(NutDeviceController controller, byte event);

    void onReceiveResponse(NutDeviceController controller, byte[] response);
}
