package com.chinamobile.ysx.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneCardUtils {

    /**
     * @return 设备标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
