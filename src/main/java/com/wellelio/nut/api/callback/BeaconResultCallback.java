package com.wellelio.nut.api.callback;

import com.wellelio.nut.api.model.BleDevice;

/**
 * 设置Beacon参数来源
 */
public interface BeaconResultCallback {

    /**
     * 设置Beacon参数来源
     *
     * @param bleDevice nut device
     * @param major     major param.
     * @param minor     minor param.
     * @param success   success param.
     */
    void onBeaconMajorMinor(BleDevice bleDevice, int major, int minor, boolean success);

    /**
     * 设置Beacon广播间隔来源
     *
     * @param bleDevice       nut device
     * @param advertInterval  广播间隔
     * @param success success param.
     */
    void onBeaconAdvInterval(BleDevice bleDevice, int advertInterval, boolean success);

    /**
     * 设置Beacon Uuid来源
     *
     * @param bleDevice nut device
     * @param uuid    新UUID
     * @param success success param.
     */
    void onBeaconUUID(BleDevice bleDevice, String uuid, boolean success);
}
