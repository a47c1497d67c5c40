package com.wellelio.nut.api.callback;

import com.wellelio.nut.api.model.BleDevice;

/**
 * 事件回调接口
 */
public interface EventCallback {

    /**
     * single, double, long click event.
     *
     * @param nutDevice nut device
     * @param clickType single click, double click, long click.
     */
    void onClickEvent(BleDevice nutDevice, int clickType);

    /**
     * 响铃状态变化
     *
     * @param bleDevice   nut device
     * @param ringTarget  响铃目标，手机，NUT, 或者设备和手机同时响
     * @param state       设备状态
     */
    void onDeviceRingStateChangedEvent(BleDevice bleDevice, int ringTarget, int state);

    /**
     * 电池状态发生变化
     *
     * @param bleDevice nut device
     * @param batteryLevel 电池当前的电量
     */
    void onBatteryChangedEvent(BleDevice bleDevice, int batteryLevel);

    /**
     * RSSI发生变化
     *
     * @param bleDevice nut device
     * @param rssi      rssi
     */
    void onRssiChangedEvent(BleDevice bleDevice, int rssi);

    /**
     * 设备响铃警报
     *
     * @param isAlert true/false
     * @param bleDevice nut device
     */
    void onDeviceAlert(BleDevice bleDevice, boolean isAlert);


    /**
     * 切换设备到DFU模式的信息通知
     * @param bleDevice nut device
     * @param inDFUMode result
     */
    void onSwitchDFUMode(BleDevice bleDevice,boolean inDFUMode);
}
