/*
 * Scans the local network for devices, passing each find and the final list to a callback; cancel
 * stops the scan.
 */
package com.galtaria.qaqc.nqdt.interfaces;

import com.galtaria.qaqc.nqdt.interfaces.callback.ILanDeviceFoundCallBack;

/**
 * ARP扫描任务接口
 */
public interface LanDeviceScanTask {


    void scanLanDevice(ILanDeviceFoundCallBack callBack);

    void cancel();
}
