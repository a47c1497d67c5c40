/*
 * Listener for BLE service events: device discovery with signal strength, connection success or
 * failure with the GATT status and new state, received string data, send completion and RSSI
 * reads. Each GATT-related method receives the BluetoothGatt involved.
 */
package com.dorlanex.zjblelibrary.blelibrary.blecallback;

import android.bluetooth.BluetoothGatt;

public interface BleServiceListener {

    /**
     *  搜索到设备回调
     * @param rssi 信号强度
     */
    void onDiscoverDevice(BluetoothGatt mGatt, int rssi);


    /**
     *  连接成功回调
     * @param status 状态码：int值
     */
    void onConnectionSuccess(BluetoothGatt mGatt, int status, int newState);

    /**
     *  连接失败
     */
    void onConnectionFailed(BluetoothGatt mGatt, int status, int newState);

    /**
     *  数据接收回调
     */
    void onReceiveData(String msg );

    /**
     *  数据发送完成
     */
    void onSendDataFinish();

    /**
     *  获取信号强度
     */
    void onReadRemoteRssi(BluetoothGatt mGatt, int rssi);

}
