package com.loc.fence;

/**
 * 围栏和定位共用的常量
 */
public class GeoFenceConstant {
    /** 当前可见的GPS卫星数，由DataConverter.getGPSCount的卫星状态回调更新 */
    public static int GPSCount = 0;
}
