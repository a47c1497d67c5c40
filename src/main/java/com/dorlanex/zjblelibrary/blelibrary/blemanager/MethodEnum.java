/*
 * Operation names for device commands. ReceiveEntity.setMethod maps short protocol aliases to
 * these constants and stores their name() strings as the method field.
 */
package com.dorlanex.zjblelibrary.blelibrary.blemanager;

public enum MethodEnum {

    /**
     * 配网
     */
    configNetWork,
    /**
     * 设备使用
     */
    useDevice,
    /**
     * 设备维修
     */
    repairDevice,
    /**
     * 停用设备
     */
    stopDevice,
    pauseDevice,
    /**
     * 重启设备
     */
    restartDevice,


    /**
     * 上传历史记录
     */
    uploadHistory,
    /**
     * 删除设备数据
     */
    deleteDeviceData,

    /**
     * 获取设备信息
     */
    getDeviceMsg,
    modifyDeviceName,
    changeOA,
    changeNormal
}
