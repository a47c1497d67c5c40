package com.obnofen.internal.driver.base;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.NetInfoUtil;

/**
 * 地图下载请求头用的设备信息，取自当前应用
 */
public class DeviceTool {
    public static String GetNetworkType() {
        return NetInfoUtil.getNetworkMainType(app());
    }

    public static String getIMEI() {
        return DeviceInfoUtil.getDeviceInfo(app()).getIMEI();
    }

    public static String getIMSI() {
        return DeviceInfoUtil.getDeviceInfo(app()).getIMSI();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static Application app() {
        return ActivityThread.currentApplication();
    }
}
